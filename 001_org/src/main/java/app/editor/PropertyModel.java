/*
 * Groups option items and stores its own named properties with change notification. Membership is
 * kept on both sides: the model holds a set of its items, and each item holds, under
 * OptionItem.groupsKey, a collection of the models it belongs to. addOwner and removeOwner update
 * both sides. Property access and listener registration are passed straight to an ObservableBean
 * created with this model as its source.
 */
package app.editor;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;

public class PropertyModel implements PropertyChangeSource {
    public static final String TITLE="OptionGroup.title";
    /**
     * Created on the first addOwner. Null means no items yet, which hasOwner and owners treat as
     * empty.
     */
    private Collection owners=null;
    private final ObservableBean support=new ObservableBean(this);
    public static boolean changed;

    public OptionItem addOwner(OptionItem option) {
        if(owners==null){
            owners = new HashSet();
        }
        owners.add(option);

        // the item keeps the collection of groups it belongs to
        Object obj= option.getProperty(OptionItem.groupsKey);
        // A missing or non-collection value under groupsKey is replaced by a new set holding only
        // this model.
        if (!(obj instanceof Collection)){
            Collection collection=new HashSet();
            collection.add(this);
            option.setProperty(OptionItem.groupsKey,collection);
        }else{
            ((Collection)obj).add(this);
        }
        return option;
    }

    /**
     * Null items, and calls on a model that never had items, are ignored. When this model was the
     * item's last group, the groupsKey property is removed from the item.
     */
    public void removeOwner(OptionItem option) {
        if(option!=null){
            if(owners==null){
                return;
            }
            owners.remove(option);
            Object obj=option.getProperty(OptionItem.groupsKey);
            if(!(obj instanceof Collection)){
                return;
            }
            Collection groups=(Collection)obj;
            groups.remove(this);
            if(groups.isEmpty()){
                option.removeProperty(OptionItem.groupsKey);
            }
        }
    }

    public boolean hasOwner(OptionItem option){
        return owners!=null && owners.contains(option);
    }

    public Iterator owners() {
        if (owners==null) {
            return Collections.EMPTY_LIST.iterator();
        }
        // Wraps the set's iterator so callers can walk the items but not remove them, which would
        // bypass the item-side link.
        return new Iterator() {
            final Iterator ownersIterator=owners.iterator();

            public void remove() {
                throw new UnsupportedOperationException();
            }

            public boolean hasNext() {
                return ownersIterator.hasNext();
            }

            public Object next() {
                return ownersIterator.next();
            }
        };
    }

    public Object getProperty(String str){
        return support.getProperty(str);
    }

    public void removeProperty(String str){
        support.removeProperty(str);
    }

    public void setProperty(String name,Object value){
        support.setProperty(name, value);
    }

    public void addPropertyChangeListener(PropertyChangeListener propertyChange){
        support.addPropertyChangeListener(propertyChange);
    }

    public void removePropertyChangeListener(PropertyChangeListener propertyChange){
        support.removePropertyChangeListener(propertyChange);
    }

    public void addPropertyChangeListener(String str,PropertyChangeListener propertyChange){
        support.addPropertyChangeListener(str,propertyChange);
    }

    public void removePropertyChangeListener(String str,PropertyChangeListener propertyChange){
        support.removePropertyChangeListener(str,propertyChange);
    }
}
