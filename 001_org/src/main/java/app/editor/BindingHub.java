/*
 * Links option widgets in editor trees so that a widget's enabled state, or a handler call,
 * follows the values of other options. Each bind, trigger and handler method builds a NodeVisitor,
 * keeps it in registrations and walks every editor the OptionHandler reports, and notifyNode
 * repeats those walks for an editor on commit. A walk builds a map from option item to leaf, then
 * calls enter, visitLeaf for each EditorOptions leaf and exit, and the visitors attach
 * property-change listeners in visitLeaf or exit. Criterion objects decide the outcome and report
 * which option items they read. Listeners hold editors through weak references, and most detach
 * from the event source once a referent is cleared.
 */
package app.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each loop in this class stops early once the static OptionItem.mode is non-zero, so with a
 * non-zero mode a registration is applied to the first editor only.
 */
public class BindingHub {

    /**
     * Every visitor created by the bind, trigger and handler methods, in creation order;
     * notifyNode replays all of them against a committed editor.
     */
    final List registrations;
    final OptionHandler context;
    public static boolean verbose = false;

    /**
     * A commit re-runs every registration over the committed editor, so leaves created after
     * binding still get listeners; a revert does nothing.
     */
    public BindingHub(OptionHandler context) {
        this.context = context;
        this.context.addEditorListener(new Editor.EditorListener() {

            public void onRevert(Editor.EditorEvent event) {
            }

            public void onCommit(Editor.EditorEvent event) {
                notifyNode(event.getEditor());
            }
        });
        this.registrations = new ArrayList();
    }

    /**
     * Uses inverted=true, which GroupWatcher flips to a listener negate of false, so the item's
     * leaves are enabled exactly when the predicate matches.
     */
    public void addTrigger(Criterion predicate, OptionItem item) {
        addTriggerInternal(predicate, true, item);
    }

    /**
     * Same as the OptionItem form, but the targets are every leaf whose option item the model
     * owns, not just one item.
     */
    public void addTrigger(Criterion predicate, PropertyModel model) {
        if (predicate == null || model == null)
            return;
        GroupWatcher group = new GroupWatcher(predicate, true, model);
        registrations.add(group);
        for (Iterator iter = context.getEditors().iterator(); iter.hasNext();) {
            visit(group, (Editor) iter.next());
            group.exit();
            if (OptionItem.mode != 0) break;
        }
    }

    /**
     * Null predicate or item makes this a no-op with nothing registered. exit is called after each
     * editor's walk to attach listeners and reset the per-walk lists.
     */
    private void addTriggerInternal(Criterion predicate, boolean inverted, OptionItem item) {
        if (predicate == null)
            return;
        if (item == null)
            return;
        GroupWatcher group = new GroupWatcher(predicate, inverted, item);
        registrations.add(group);
        for (Iterator iter = context.getEditors().iterator(); iter.hasNext();) {
            visit(group, (Editor) iter.next());
            group.exit();
            if (OptionItem.mode != 0) break;
        }
    }

    public OptionHandler getContext() {
        return context;
    }

    public void bind(String key1, Object value, String key2) {
        bind(key1, value, key2, false);
    }

    /**
     * Both keys are resolved through the context; a missing key2 yields a null destination, which
     * bindTo ignores.
     */
    public void bind(String key1, Object value, String key2, boolean inverted) {
        bindTo(context.getOptionItem(key1), value, context.getOptionItem(key2), inverted);
    }

    public void bindTo(OptionItem item, Object val, OptionItem dst) {
        bindTo(item, val, dst, false);
    }

    /**
     * Registers a watcher that, within one editor, enables the dst leaf according to how the item
     * leaf's value compares with val, updated on each later value change.
     */
    public void bindTo(OptionItem item, Object val, OptionItem dst, boolean inverted) {
        if (dst == null)
            return;
        SingleMatchWatcher group = new SingleMatchWatcher(val, item, dst, inverted);
        registrations.add(group);
        for (Iterator iter = context.getEditors().iterator(); iter.hasNext();) {
            visit(group, (Editor) iter.next());
            group.exit();
            if (OptionItem.mode != 0) break;
        }
    }

    public void bindMatcher(String key1, Object val, PropertyModel matcher) {
        bindMatcher(key1, val, matcher, false);
    }

    public void bindMatcher(String key1, Object val, PropertyModel matcher, boolean inverted) {
        bindMatcher(context.getOptionItem(key1), val, matcher, inverted);
    }

    public void bindMatcher(OptionItem item, Object val, PropertyModel matcher) {
        bindMatcher(item, val, matcher, false);
    }

    /**
     * Like bindTo, but the controlled leaves are all those whose option item the matcher model
     * owns, collected across the whole walk before exit wires them.
     */
    public void bindMatcher(OptionItem item, Object val, PropertyModel matcher, boolean inverted) {
        if (item == null || matcher == null)
            return;
        MatchCollector matcherCollector = new MatchCollector(val, item, matcher, inverted);
        registrations.add(matcherCollector);
        for (Iterator iter = context.getEditors().iterator(); iter.hasNext();) {
            visit(matcherCollector, (Editor) iter.next());
            matcherCollector.exit();
            if (OptionItem.mode != 0) break;
        }
    }

    /**
     * The handler is called on each later value change of the key1 leaf, not at registration time,
     * and receives the context, the walked editor and that walk's item-to-leaf map.
     */
    public void bindHandler(ChangeHandler relay, OptionItem key1) {
        if (relay == null || key1 == null)
            return;
        KeyedRelay relayer = new KeyedRelay(getContext(), relay, key1);
        registrations.add(relayer);
        for (Iterator iter = context.getEditors().iterator(); iter.hasNext();) {
            visit(relayer, (Editor) iter.next());
            if (OptionItem.mode != 0) break;
        }
    }

    /**
     * The handler fires only when the predicate turns from false to true, evaluated against the
     * whole walked editor whenever any leaf it reads changes.
     */
    public void bindHandler(ChangeHandler relay, Criterion predicate) {
        if (relay == null || predicate == null)
            return;
        AllMatchWatcher matchCounter = new AllMatchWatcher(getContext(), relay, predicate);
        registrations.add(matchCounter);
        for (Iterator iter = context.getEditors().iterator(); iter.hasNext();) {
            visit(matchCounter, (Editor) iter.next());
            matchCounter.exit();
            if (OptionItem.mode != 0) break;
        }
    }

    public Criterion match(String key1, Object val) {
        return match(getContext().getOptionItem(key1), val, false);
    }

    public Criterion match(OptionItem item, Object val) {
        return match(item, val, false);
    }

    /**
     * With inverted false the result is true when some leaf for item under node has a value
     * identical or equal to val; for example val "on" and a leaf value "on" gives true, and val
     * null matches a null leaf by identity.
     */
    public Criterion match(final OptionItem item, final Object val, final boolean inverted) {
        Matcher matcher = new Matcher() {
            public boolean matches(Editor node) {
                if (node instanceof BasePanel) {
                    BasePanel childNode = (BasePanel) node;
                    for (int i = 0; i < childNode.childCount(); i++) {
                        // Recursion goes through matches itself, so each child is checked with the
                        // same item, value and inversion.
                        if (matches(childNode.getChild(i))) {
                            return inverted ? false : true;
                        }
                        if (OptionItem.mode != 0)
                            return inverted;
                    }
                    return inverted;
                }
                if (!(node instanceof EditorOptions))
                    return inverted;
                EditorOptions attrs = (EditorOptions) node;
                if (attrs.getContext() != item)
                    return inverted;
                Object nodeValue = attrs.getValue();
                if (nodeValue == val)
                    return inverted ? false : true;
                // A null value that is not identical to val cannot match, and checking it first
                // keeps equals from being called on null.
                if (nodeValue == null)
                    return inverted ? true : false;
                if (nodeValue.equals(val))
                    return inverted ? false : true;
                else
                    return inverted ? true : false;
            }

            // Reports the single item this matcher reads, so watchers know which leaf must exist
            // before they attach listeners.
            public void collectKeys(Collection coll) {
                coll.add(item);
            }
        };
        return new Criterion(matcher);
    }

    public Criterion matchAny(String key1, Collection valueSet) {
        return matchAny(getContext().getOptionItem(key1), valueSet, false);
    }

    public Criterion matchAny(OptionItem item, Collection valueSet) {
        return matchAny(item, valueSet, false);
    }

    public Criterion matchAny(String key1, Object valueSet[]) {
        return matchAny(getContext().getOptionItem(key1), valueSet);
    }

    /**
     * The array becomes a HashSet, so membership uses equals and hashCode and duplicates in the
     * array have no effect.
     */
    public Criterion matchAny(OptionItem item, Object valueSet[]) {
        return matchAny(item, (Collection) new HashSet(Arrays.asList(valueSet)), false);
    }

    /**
     * The final test is (contains XOR inverted); for example a contained value with inverted true
     * gives false, and a missing value with inverted true gives true.
     */
    public Criterion matchAny(final OptionItem item, final Collection valueSet, final boolean inverted) {
        Matcher matcher = new Matcher() {
            public boolean matches(Editor node) {
                if (node instanceof BasePanel) {
                    BasePanel childNode = (BasePanel) node;
                    for (int i = 0; i < childNode.childCount(); i++) {
                        if (matches(childNode.getChild(i))) {
                            return inverted ? false : true;
                        }
                        if (OptionItem.mode != 0)
                            return inverted;
                    }
                    return inverted;
                }
                if (!(node instanceof EditorOptions))
                    return inverted;
                EditorOptions attrs = (EditorOptions) node;
                if (attrs.getContext() != item)
                    return inverted;
                else
                    return valueSet.contains(attrs.getValue()) ^ inverted ? true : false;
            }

            public void collectKeys(Collection coll) {
                coll.add(item);
            }
        };
        return new Criterion(matcher);
    }

    /**
     * Returns true when any leaf for item under the node passes the checker; no inversion is
     * applied here.
     */
    public Criterion matchChecked(final OptionItem item, final ValueChecker valueSet) {
        Matcher matcher = new Matcher() {
            private Editor currentNode;

            public boolean matches(Editor node) {
                // Stores the node passed in from outside so that the checker receives that node,
                // not the panel reached during recursion; the finally block clears it even if the
                // checker throws.
                currentNode = node;
                try {
                    return matchNode(node);
                } finally {
                    currentNode = null;
                }
            }

            private final boolean matchNode(Editor node) {
                if (node instanceof BasePanel) {
                    BasePanel childNode = (BasePanel) node;
                    for (int i = 0; i < childNode.childCount(); i++)
                        if (matchNode(childNode.getChild(i))) {
                            return true;
                        }

                    return false;
                }
                if (!(node instanceof EditorOptions))
                    return false;
                EditorOptions attrs = (EditorOptions) node;
                if (attrs.getContext() != item)
                    return false;
                else
                    return valueSet.check(currentNode, attrs);
            }

            public void collectKeys(Collection coll) {
                coll.add(item);
            }
        };
        return new Criterion(matcher);
    }

    /**
     * Runs each registration over one editor with a fresh binding map and calls exit after each,
     * so per-walk state does not carry across registrations.
     */
    protected void notifyNode(Editor component) {
        for (Iterator iter = registrations.iterator(); iter.hasNext();) {
            NodeVisitor group = (NodeVisitor) iter.next();
            visit(group, component);
            group.exit();
            if (OptionItem.mode != 0)
                return;
        }

    }

    /**
     * Takes two passes: first the full item-to-leaf map is built, so enter sees every binding
     * before any leaf is visited. The caller is responsible for calling exit.
     */
    private static void visit(NodeVisitor visitor, Editor node) {
        HashMap bindings = new HashMap();
        collectBindings(node, bindings);
        // The visitor gets a read-only view; listeners keep this map, so writes through it would
        // throw.
        visitor.enter(node, Collections.unmodifiableMap(bindings));
        visitLeaves(visitor, node);
    }

    // Walks the tree and hands every option leaf to the visitor.
    private static void visitLeaves(NodeVisitor visitor, Editor node) {
        if (node instanceof EditorOptions) {
            visitor.visitLeaf((EditorOptions) node);
            return;
        }
        if (!(node instanceof BasePanel))
            return;
        for (Iterator iter = ((BasePanel) node).iterator(); iter.hasNext();) {
            visitLeaves(visitor, (Editor) iter.next());
            if (OptionItem.mode != 0)
                break;
        }
    }

    // Maps each option item in the tree to its leaf.
    private static void collectBindings(Editor node, Map bindings) {
        if (node instanceof EditorOptions) {
            // HashMap.put replaces earlier entries, so if two leaves share an option item, the one
            // visited last is kept.
            bindings.put(((EditorOptions) node).getContext(), node);
            return;
        }
        if (!(node instanceof BasePanel))
            return;
        for (Iterator iter = ((BasePanel) node).iterator(); iter.hasNext();) {
            collectBindings((Editor) iter.next(), bindings);
            if (OptionItem.mode != 0)
                break;
        }
    }

    /**
     * Pairs one controlling leaf (key) with any number of controlled leaves (owned by the matcher
     * model) inside one walk, and wires them together in exit.
     */
    private static final class MatchCollector implements NodeVisitor {

        public void enter(Editor node, Map bindings) {
        }

        /**
         * If several leaves carry key, the last one visited is the one that will control the
         * others.
         */
        public void visitLeaf(EditorOptions attr) {
            if (key.equals(attr.getContext()))
                matched = attr;
            if (matcher.hasOwner(attr.getContext()))
                matches.add(attr);
        }

        /**
         * Nothing is wired when the key leaf or all targets are missing, and both fields are reset
         * so the next editor's walk starts empty.
         */
        public void exit() {
            if (matched == null || matches.isEmpty()) {
                matched = null;
            } else {
                if (matched instanceof PropertyChangeSource) {
                    Iterator iter = matches.iterator();
                    do {
                        if (!iter.hasNext())
                            break;
                        java.beans.PropertyChangeListener bean = new ValueMatchListener((EditorOptions) iter.next(), value, negate);
                        ((PropertyChangeSource) matched).addPropertyChangeListener("value", bean);
                        // A synthetic event with the current value sets each target's enabled
                        // state right away instead of waiting for the first change.
                        bean.propertyChange(new PropertyChangeEvent(matched, "value", null, matched.getValue()));
                    } while (OptionItem.mode == 0);
                }
                matched = null;
            }
            matches.clear();
        }

        private Collection matches;
        private final OptionItem key;
        private final Object value;
        private final PropertyModel matcher;
        private final boolean negate;
        private EditorOptions matched;

        public MatchCollector(Object value, OptionItem key, PropertyModel matcher, boolean negate) {
            this.value = value;
            this.key = key;
            this.matcher = matcher;
            this.negate = negate;
            matched = null;
            matches = new ArrayList();
        }
    }

    /**
     * Wires one leaf for key to one leaf for otherKey when both appear in the same walk.
     */
    private static final class SingleMatchWatcher implements NodeVisitor {

        public void enter(Editor node, Map bindings) {
        }

        public void exit() {
            first = null;
            second = null;
        }

        /**
         * Order of leaves does not matter: either can arrive first, and wiring happens on the leaf
         * that completes the pair.
         */
        public void visitLeaf(EditorOptions attr) {
            if (key.equals(attr.getContext()))
                first = attr;
            if (otherKey.equals(attr.getContext()))
                second = attr;
            if (first == null || second == null)
                return;
            // When the key leaf cannot fire property events the pair is kept until exit, so later
            // leaves cannot replace it except by a repeated key.
            if (first instanceof PropertyChangeSource) {
                java.beans.PropertyChangeListener bean = new ValueMatchListener(second, value, negate);
                ((PropertyChangeSource) first).addPropertyChangeListener("value", bean);
                // Applies the current value once so the target starts in the right state.
                bean.propertyChange(new PropertyChangeEvent(first, "value", null, first.getValue()));
                first = null;
                second = null;
            }
        }

        private final OptionItem key;
        private final Object value;
        private final OptionItem otherKey;
        private final boolean negate;
        private EditorOptions first;
        private EditorOptions second;

        public SingleMatchWatcher(Object value, OptionItem key, OptionItem otherKey, boolean negate) {
            this.value = value;
            this.key = key;
            this.otherKey = otherKey;
            this.negate = negate;
            first = null;
            second = null;
        }
    }

    /**
     * Sets a target leaf's enabled state from the value carried by each "value" event of the leaf
     * it listens to.
     */
    private static final class ValueMatchListener implements java.beans.PropertyChangeListener {

        /**
         * Once the target has been collected, the listener removes itself from the event source
         * and does nothing more.
         */
        public void propertyChange(PropertyChangeEvent event) {
            EditorOptions bean = (EditorOptions) targetRef.get();
            if (bean == null) {
                Object evtSource = event.getSource();
                if (evtSource instanceof PropertyChangeSource)
                    ((PropertyChangeSource) evtSource).removePropertyChangeListener("value", this);
                return;
            }
            Object newValue = event.getNewValue();
            boolean flag = valuesEqual(newValue, expected);
            bean.setComponentEnabled(negate ? !flag : flag);
        }

        private boolean valuesEqual(Object a, Object b) {
            return !ValueUtils.sameValue(a, b);
        }

        private final Object expected;
        private final boolean negate;
        /**
         * Weak reference to the controlled leaf, so this listener registered on another leaf does
         * not keep it in memory.
         */
        private final WeakReference targetRef;

        public ValueMatchListener(EditorOptions bean, Object expected, boolean negate) {
            targetRef = new WeakReference(bean);
            this.expected = expected;
            this.negate = negate;
        }
    }

    /**
     * On any value change of a watched leaf, re-evaluates a Criterion against the whole walked
     * editor and enables or disables the source leaf.
     */
    private static final class ValueRelayListener implements java.beans.PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            EditorOptions source = (EditorOptions) sourceRef.get();
            if (source == null) {
                Object evtSource = event.getSource();
                if (evtSource instanceof PropertyChangeSource)
                    ((PropertyChangeSource) evtSource).removePropertyChangeListener("value", this);
                return;
            }
            // A cleared target only skips the update; removal happens only when the controlled
            // leaf is gone.
            Editor target = (Editor) targetRef.get();
            if (target == null)
                return;
            else
                applyCriterion(target, source);
        }

        /**
         * For example with negate false, a criterion that matches enables the leaf and one that
         * fails disables it.
         */
        public void applyCriterion(Editor target, EditorOptions source) {
            boolean result = criterion.matches(target);
            source.setComponentEnabled(negate ? !result : result);
        }

        private final Criterion criterion;
        private final boolean negate;
        private final WeakReference targetRef;
        private final WeakReference sourceRef;

        public ValueRelayListener(Editor target, EditorOptions source, Criterion criterion, boolean negate) {
            targetRef = new WeakReference(target);
            sourceRef = new WeakReference(source);
            this.criterion = criterion;
            this.negate = negate;
        }
    }

    /**
     * Collects, in one walk, the leaves for every item the criterion reads and the leaves the
     * model owns, then in exit makes each owned leaf follow the criterion.
     */
    private static final class GroupWatcher implements NodeVisitor {

        public void enter(Editor node, Map bindings) {
            this.node = node;
        }

        /**
         * Wiring requires as many collected key leaves as distinct expected keys and at least one
         * target; for a criterion on items A and B, leaves A and B must both be seen.
         */
        public void exit() {
            if (matchedLeaves != null && matchedLeaves.size() == expectedKeys.size() && !matches.isEmpty()) {
                for (Iterator iter = matches.iterator(); iter.hasNext();) {
                    EditorOptions attr = (EditorOptions) iter.next();
                    // negate is inverted here, so addTrigger's inverted=true gives a listener that
                    // enables on a match.
                    ValueRelayListener bean = new ValueRelayListener(node, attr, criterion, !negate);
                    // One listener per target is added to every key leaf, so a change to any input
                    // re-evaluates that target.
                    for (Iterator iter1 = matchedLeaves.iterator(); iter1.hasNext();) {
                        Object obj = iter1.next();
                        if (obj instanceof PropertyChangeSource)
                            ((PropertyChangeSource) obj).addPropertyChangeListener("value", bean);
                        if (OptionItem.mode != 0)
                            break;
                    }

                    // Sets the initial enabled state right after wiring.
                    bean.applyCriterion(node, attr);
                    if (OptionItem.mode != 0)
                        break;
                }

            }
            matchedLeaves.clear();
            matches.clear();
        }

        /**
         * A leaf can be both an input and a target when its item is read by the criterion and
         * owned by the model.
         */
        public void visitLeaf(EditorOptions attr) {
            if (expectedKeys.contains(attr.getContext()))
                matchedLeaves.add(attr);
            if (matcher.hasOwner(attr.getContext()))
                matches.add(attr);
        }

        private Editor node;
        private final boolean negate;
        private final Criterion criterion;
        private List matchedLeaves;
        private final Set expectedKeys;
        private final PropertyModel matcher;
        private Collection matches;

        public GroupWatcher(Criterion criterion, boolean negate, OptionItem item) {
            this(criterion, negate, modelFor(item));
        }

        /**
         * Wraps a single item in a new model so both constructors share one code path.
         */
        static PropertyModel modelFor(OptionItem item) {
            PropertyModel matcher = new PropertyModel();
            matcher.addOwner(item);
            return matcher;
        }

        public GroupWatcher(Criterion criterion, boolean negate, PropertyModel matcher) {
            matchedLeaves = new ArrayList();
            this.negate = negate;
            expectedKeys = new HashSet();
            this.criterion = criterion;
            // Filled once at construction from the criterion tree; combined criteria contribute
            // the items of all operands.
            criterion.matcher.collectKeys(expectedKeys);
            this.matcher = matcher;
            matches = new ArrayList(5);
        }
    }

    /**
     * matches evaluates against an editor subtree; collectKeys adds the option items the
     * evaluation reads, which watchers use to find the leaves to listen to.
     */
    interface Matcher {

        public abstract boolean matches(Editor component);

        public abstract void collectKeys(Collection collection);
    }

    /**
     * Registers a relay on each leaf for key in a walk; enter captures the editor and bindings
     * that the relay later hands to the handler.
     */
    private static final class KeyedRelay implements NodeVisitor {

        public void enter(Editor node, Map bindings) {
            this.node = node;
            this.bindings = bindings;
        }

        public void exit() {
            bindings = null;
            node = null;
        }

        public void visitLeaf(EditorOptions attr) {
            if (!key.equals(attr.getContext()))
                return;
            if (attr == null)
                return;
            if (attr instanceof PropertyChangeSource) {
                // The listener holds the editor weakly but keeps the handler and the binding map
                // strongly.
                java.beans.PropertyChangeListener bean = new WeakRelayListener(handler, node, context, bindings);
                ((PropertyChangeSource) attr).addPropertyChangeListener("value", bean);
            }
        }

        private Editor node;
        private Map bindings;
        private final OptionItem key;
        private final OptionHandler context;
        private ChangeHandler handler;

        public KeyedRelay(OptionHandler context, ChangeHandler handler, OptionItem key) {
            this.context = context;
            this.key = key;
            this.handler = handler;
        }
    }

    /**
     * Receives the option handler, the editor the binding was made on and that editor's
     * item-to-leaf map.
     */
    public static interface ChangeHandler {

        public abstract void onChange(OptionHandler optionhandler, Editor component, Map map);
    }

    /**
     * Wires a ConditionListener once all leaves for the criterion's items have been seen in the
     * current walk.
     */
    private static final class AllMatchWatcher implements NodeVisitor {

        public void enter(Editor node, Map bindings1) {
            this.node = node;
            bindings = bindings1;
        }

        public void exit() {
            matchedLeaves.clear();
        }

        public void visitLeaf(EditorOptions attr) {
            if (expectedKeys.contains(attr.getContext()))
                matchedLeaves.add(attr);
            // The check runs after every leaf, so wiring happens as soon as the count reaches the
            // number of distinct expected keys, not at the end of the walk.
            if (matchedLeaves != null && matchedLeaves.size() == expectedKeys.size()) {
                // The ConditionListener constructor records the current match result as its
                // starting state.
                ConditionListener bean = new ConditionListener(context, node, criterion, handler, bindings);
                for (Iterator iter = matchedLeaves.iterator(); iter.hasNext();) {
                    Object obj = iter.next();
                    if (!(obj instanceof PropertyChangeSource))
                        continue;
                    ((PropertyChangeSource) obj).addPropertyChangeListener(bean);
                    if (OptionItem.mode != 0)
                        break;
                }
                // Has no effect unless the result changed since the listener was built, since
                // update only acts on a change.
                bean.update(node);

                // Clears the collected leaves so a further complete set later in the same walk
                // wires a separate listener.
                exit();
            }
        }

        private List matchedLeaves;
        private Editor node;
        private final Set expectedKeys;
        private final Criterion criterion;
        private ChangeHandler handler;
        private Map bindings;
        private final OptionHandler context;

        public AllMatchWatcher(OptionHandler context, ChangeHandler handler, Criterion criterion) {
            matchedLeaves = new ArrayList();
            this.handler = handler;
            expectedKeys = new HashSet();
            this.criterion = criterion;
            this.context = context;
            criterion.matcher.collectKeys(expectedKeys);
        }
    }

    /**
     * Calls a ChangeHandler on each value change, as long as the editor it was bound to is still
     * reachable.
     */
    private static final class WeakRelayListener implements java.beans.PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            Editor target = (Editor) nodeRef.get();
            if (target == null) {
                Object evtSource = event.getSource();
                if (evtSource instanceof PropertyChangeSource)
                    ((PropertyChangeSource) evtSource).removePropertyChangeListener("value", this);
                return;
            } else {
                notifyHandler(target);
                return;
            }
        }

        public void notifyHandler(Editor component) {
            // The binding map is the one captured when the walk entered the editor, so it reflects
            // that editor's leaves at that time.
            handler.onChange(context, component, bindings);
        }

        private final ChangeHandler handler;
        private final Map bindings;
        private final WeakReference nodeRef;
        private final OptionHandler context;

        WeakRelayListener(ChangeHandler handler, Editor comp, OptionHandler context1, Map bindings1) {
            this.handler = handler;
            context = context1;
            bindings = bindings1;
            nodeRef = new WeakReference(comp);
        }
    }

    /**
     * Calls the handler only on transitions of a criterion's result from false to true.
     */
    private static final class ConditionListener implements java.beans.PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            Editor target = (Editor) nodeRef.get();
            if (target == null) {
                Object evtSource = event.getSource();
                if (evtSource instanceof PropertyChangeSource)
                    ((PropertyChangeSource) evtSource).removePropertyChangeListener(this);
            } else {
                update(target);
            }
        }

        /**
         * For example a result sequence false, true, true, false, true calls the handler twice:
         * once per switch to true. A switch to false only updates the stored result.
         */
        public void update(Editor target) {
            boolean nval = criterion.matches(target);
            if (nval == lastResult)
                return;
            if (nval)
                handler.onChange(context, target, bindings);
            lastResult = nval;
        }

        private OptionHandler context;
        private final Map bindings;
        private final Criterion criterion;
        private boolean lastResult;
        private final WeakReference nodeRef;
        private final ChangeHandler handler;

        public ConditionListener(OptionHandler context, Editor target, Criterion criterion, ChangeHandler handler,
                Map bindings) {
            this.context = context;
            this.bindings = bindings;
            nodeRef = new WeakReference(target);
            this.criterion = criterion;
            this.handler = handler;
            // Starting from the current result means a criterion already true at registration does
            // not call the handler until it turns false and then true again.
            lastResult = criterion.matches(target);
        }
    }

    /**
     * Order of calls is enter, then visitLeaf for each option leaf depth-first, then exit after
     * each walk.
     */
    private static interface NodeVisitor {

        public abstract void enter(Editor component, Map map);

        public abstract void visitLeaf(EditorOptions option);

        public abstract void exit();
    }

    /**
     * Custom test for matchChecked; receives the node passed to matches and the leaf for the item.
     */
    public static interface ValueChecker {

        public abstract boolean check(Editor component, EditorOptions option);
    }

    /**
     * Immutable wrapper around a Matcher; each combinator returns a new Criterion and leaves both
     * operands unchanged.
     */
    public static final class Criterion {

        Criterion(Matcher matcher) {
            this.matcher = matcher;
        }

        public boolean matches(Editor component) {
            return matcher.matches(component);
        }

        /**
         * Short-circuits: the second operand is not evaluated when the first matches. Keys of both
         * operands are reported either way.
         */
        public Criterion or(final Criterion other) {
            Matcher joined = new Matcher() {

                public boolean matches(Editor component) {
                    boolean firstMatches = matcher.matches(component);
                    if (firstMatches || other.matcher.matches(component))
                        return true;
                    else
                        return false;
                }

                public void collectKeys(Collection target) {
                    matcher.collectKeys(target);
                    other.matcher.collectKeys(target);
                }
            };
            return new Criterion(joined);
        }

        /**
         * Reports the same keys as the wrapped criterion, so watchers still listen to the same
         * leaves.
         */
        public Criterion not() {
            Matcher inverted = new Matcher() {

                public boolean matches(Editor component) {
                    return !matcher.matches(component);
                }

                public void collectKeys(Collection target) {
                    matcher.collectKeys(target);
                }
            };
            return new Criterion(inverted);
        }

        public Criterion and(final Criterion other) {
            Matcher joined = new Matcher() {

                public boolean matches(Editor component) {
                    boolean firstMatches = matcher.matches(component);
                    if (firstMatches && other.matcher.matches(component))
                        return true;
                    else
                        return false;
                }

                public void collectKeys(Collection target) {
                    matcher.collectKeys(target);
                    other.matcher.collectKeys(target);
                }
            };
            return new Criterion(joined);
        }

        /**
         * Both operands are always evaluated; true when exactly one matches.
         */
        public Criterion xor(final Criterion other) {
            Matcher joined = new Matcher() {

                public boolean matches(Editor component) {
                    return matcher.matches(component) ^ other.matcher.matches(component);
                }

                public void collectKeys(Collection target) {
                    matcher.collectKeys(target);
                    other.matcher.collectKeys(target);
                }
            };
            return new Criterion(joined);
        }

        final Matcher matcher;
        public static boolean strict = false;
    }

}
