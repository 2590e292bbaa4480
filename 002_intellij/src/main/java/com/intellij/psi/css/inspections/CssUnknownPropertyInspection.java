/*
 * Reports CSS declarations whose property has no known descriptor. A property is not reported when
 * the user has turned custom properties on and its name matches a vendor-prefix pattern or a
 * user-listed name. buildVisitor hands out a visitor that tests each element with
 * isMatchingElement, takes the canonical property name of the parent declaration, and registers a
 * problem with a quick fix carrying that name. The options panel edits the same state the visitor
 * reads: a checkbox sets myCustomPropertiesEnabled, and a comma-separated field is reparsed into
 * myCustomPropertiesList on every edit. addCustomPropertyName adds a name to that list and
 * switches the option on.
 */
package com.intellij.psi.css.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.JDOMExternalizableStringList;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.css.CssBundle;
import com.intellij.psi.css.CssDeclaration;
import com.intellij.psi.css.CssElementVisitor;
import com.intellij.psi.css.CssSupportLoader;
import com.intellij.psi.css.impl.util.CssUtil;
import com.intellij.psi.css.impl.util.table.CssDescriptorsUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.FieldPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssUnknownPropertyInspection extends CssBaseInspection {
  private static final Logger LOG = Logger.getInstance("com.intellij.psi.css.inspections.CssUnknownPropertyInspection");

  @NonNls public static final String SHORT_NAME = "CssUnknownProperty";
  /**
   * Patterns matching vendor-specific properties
   * (Mozilla, Microsoft, WebKit and Opera extensions)
   */
  @NonNls private final static String[] DEFAULT_CUSTOM_PROPERTIES = new String[] {"-moz-.*", "-ms-.*", "-webkit-.*", "-o-.*"};
  /**
   * Turns the exemption on or off; when false, vendor-prefixed and listed names are reported like
   * any other unknown property.
   */
  public boolean myCustomPropertiesEnabled;
  /**
   * Holds lower-cased names exempted in addition to the patterns; reparseProperties replaces this
   * object rather than clearing it, so a reference obtained earlier through
   * getCustomPropertiesList does not see later edits.
   */
  public JDOMExternalizableStringList myCustomPropertiesList = new JDOMExternalizableStringList();
  /**
   * Static and shared by all instances; the public constructor fills it from
   * DEFAULT_CUSTOM_PROPERTIES only while it is empty, so creating more inspections adds no
   * duplicate patterns.
   */
  private final static ArrayList<Pattern> ourCustomPropertiesPatterns = new ArrayList<Pattern>();

  private JCheckBox myCheckBox;    

  public CssUnknownPropertyInspection() {
    if (ourCustomPropertiesPatterns.isEmpty()) {
      for (String customProperty : DEFAULT_CUSTOM_PROPERTIES) {
        ourCustomPropertiesPatterns.add(Pattern.compile(customProperty));
      }
    }
  }

  /**
   * Takes the list as given and does not fill the shared pattern list, so isCustomProperty sees
   * patterns only if the public constructor has already run.
   */
  CssUnknownPropertyInspection(JDOMExternalizableStringList customPropertiesList) {
    myCustomPropertiesList = customPropertiesList;
  }

  @Nls
  @NotNull
  public String getDisplayName() {
    String s = CssBundle.message("css.inspections.unknown.property");
    if (s == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssUnknownPropertyInspection.getDisplayName must not return null");
    }
    return s;
  }

  @NonNls
  @NotNull
  public String getShortName() {
    if ("CssUnknownProperty" == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssUnknownPropertyInspection.getShortName must not return null");
    }
    return "CssUnknownProperty";
  }

  @NotNull
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    if (holder == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssUnknownPropertyInspection.buildVisitor must not be null");
    }
    // Each call gets a fresh visitor bound to the given holder; isOnTheFly is not used.
    UnknownPropertyVisitor visitor = new UnknownPropertyVisitor(holder);
    if (visitor == null) {
      throw new IllegalStateException("@NotNull method com/intellij/psi/css/inspections/CssUnknownPropertyInspection.buildVisitor must not return null");
    }
    return visitor;
  }

  @Nullable
  public JComponent createOptionsPanel() {

    JPanel result = new JPanel(new BorderLayout());
    JPanel internalPanel = new JPanel();
    internalPanel.setLayout(new BoxLayout(internalPanel, BoxLayout.Y_AXIS));
    result.add(internalPanel, BorderLayout.SOUTH);

    // panel w/ additional allowed attributes
    final FieldPanel additionalAttributesPanel = new FieldPanel(
      null,
      CssBundle.message("css.inspections.custom.properties.title"), 
      null,
      null);
    // Every change to the field's text rebuilds the list through reparseProperties, so the list
    // follows the field's current trimmed contents.
    additionalAttributesPanel.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
      @Override
      protected void textChanged(DocumentEvent e) {
        Document document = e.getDocument();
        try {
          String text = document.getText(0, document.getLength());
          if (text != null) {
            reparseProperties(text.trim());
          }
        }
        catch (BadLocationException exception) {
          LOG.error(exception);
        }
      }
    });
    myCheckBox = new JCheckBox(CssBundle.message("css.inspections.custom.checkbox.label"));
    myCheckBox.setSelected(myCustomPropertiesEnabled);
    // A state change is applied only when it differs from the stored flag, and the field is
    // enabled exactly when exemptions are on.
    myCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(final ActionEvent e) {
          final boolean selected = myCheckBox.isSelected();
          if (selected != myCustomPropertiesEnabled) {
            myCustomPropertiesEnabled = selected;
            additionalAttributesPanel.setEnabled(myCustomPropertiesEnabled);
          }
        }
      });
    internalPanel.add(myCheckBox);
    internalPanel.add(additionalAttributesPanel);
    // Fixes the preferred width at 150 pixels while keeping the field's own preferred height.
    additionalAttributesPanel.setPreferredSize(
      new Dimension(150, additionalAttributesPanel.getPreferredSize().height));
    additionalAttributesPanel.setEnabled(myCustomPropertiesEnabled);
    // The field starts out showing the current list joined by commas, the same format
    // reparseProperties reads back.
    additionalAttributesPanel.setText(createPropertiesString());
    return result;
  }

  /**
   * Joins the list with bare commas, e.g. ["foo","bar"] gives "foo,bar"; an empty list gives the
   * empty string.
   */
  private String createPropertiesString() {
    final StringBuffer buffer = new StringBuffer();
    for (String property : myCustomPropertiesList  ) {
      if (buffer.length() == 0) {
        buffer.append(property);
      }
      else {
        buffer.append(',');
        buffer.append(property);
      }
    }
    return buffer.toString();
  }

  boolean isCustomProperty(@NotNull String property) {
    if (property == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssUnknownPropertyInspection.isCustomProperty must not be null");
    }
    // TODO treat mixed case
    for (Pattern pattern : ourCustomPropertiesPatterns) {
      // Patterns must match the whole name as given, so "-webkit-box" matches "-webkit-.*" while
      // "-WEBKIT-box" does not.
      final Matcher matcher = pattern.matcher(property);
      if (matcher.matches()) {
        return true;
      }
    }
    // Only the list lookup lower-cases the name, so "Foo" is found when the list holds "foo".
    return myCustomPropertiesList.contains(property.toLowerCase());
  }

  public boolean isCustomPropertiesEnabled() {
    return myCustomPropertiesEnabled;
  }

  JDOMExternalizableStringList getCustomPropertiesList() {
    return myCustomPropertiesList;
  }

  private void reparseProperties(@NotNull String properties) {
    if (properties == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssUnknownPropertyInspection.reparseProperties must not be null");
    }
    // A new list is built instead of clearing the old one; StringTokenizer skips empty tokens
    // between adjacent commas, and each token is lower-cased and trimmed, so "Foo ,bar" becomes
    // ["foo","bar"].
    myCustomPropertiesList = new JDOMExternalizableStringList();
    StringTokenizer tokenizer = new StringTokenizer(properties, ",");
    while(tokenizer.hasMoreTokens()) {
      myCustomPropertiesList.add(tokenizer.nextToken().toLowerCase().trim());
    }
  }

  public void addCustomPropertyName(@NotNull String text) {
    if (text == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter of com/intellij/psi/css/inspections/CssUnknownPropertyInspection.addCustomPropertyName must not be null");
    }
    // The name is normalised like the tokens in reparseProperties, so it compares equal to entries
    // already in the list.
    final String s = text.trim().toLowerCase();

    // Names already covered by a pattern or already listed are not added again, which keeps
    // duplicates out of the list.
    if (!isCustomProperty(s)) {
      myCustomPropertiesList.add(s);
    }
    // Adding a name also switches exemptions on; otherwise the added name would still be reported.
    if (!isCustomPropertiesEnabled()) {
      myCustomPropertiesEnabled = true;
    }
  }

  /**
   * Created per holder by buildVisitor; it reads the enclosing inspection's current flag and list
   * on each visit, so option changes apply to later visits.
   */
  private class UnknownPropertyVisitor extends CssElementVisitor {
    private final ProblemsHolder myHolder;

    public UnknownPropertyVisitor(final ProblemsHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitElement(final PsiElement element) {
      // Only the first child of a declaration that has no descriptor is examined, i.e. the
      // property-name part of an unrecognised declaration.
      if (isMatchingElement(element)) {
        PsiElement prevLeaf = PsiTreeUtil.prevLeaf(element);

        if (prevLeaf != null &&
            (prevLeaf.getLanguage() != CssSupportLoader.CSS_FILE_TYPE.getLanguage())) {
          return; // preceded by non-CSS content
        }

        // The cast holds because isMatchingElement has already confirmed that the parent is a
        // CssDeclaration.
        final CssDeclaration decl = (CssDeclaration) element.getParent();
        final String propertyName = CssDescriptorsUtil.getCannonicalPropertyName(decl);

        // Exemptions apply only while the option is on, and the canonical name, not the raw
        // element text, is what gets matched.
        if (CssUnknownPropertyInspection.this.isCustomPropertiesEnabled() &&
            CssUnknownPropertyInspection.this.isCustomProperty(propertyName)) {
          return;
        }
        // The problem is anchored on the property-name element and offers one quick fix built from
        // the same canonical name.
        myHolder.registerProblem(
          element,
          CssBundle.message("css.inspections.unknown.message", propertyName),
          ProblemHighlightType.LIKE_UNKNOWN_SYMBOL,
          new LocalQuickFix[]{ new CssUnknownPropertyIntentionAction(propertyName) }
        );
      }
    }
  }

  /**
   * True when element lies inside a declaration whose first child is an unknown property name,
   * excluding that first child itself; false when CssUtil.getDeclaration finds no declaration.
   */
  public static boolean isValueForMatchingElement(final PsiElement element) {
    final CssDeclaration declaration = CssUtil.getDeclaration(element);

    if (declaration != null) {
      final PsiElement child = declaration.getFirstChild();
      return child != element && isMatchingElement(child);
    }
    return false;
  }

  /**
   * True only when element is the first child of a CssDeclaration whose descriptor is null; any
   * other element, including later children, gives false.
   */
  public static boolean isMatchingElement(final PsiElement element) {
    final PsiElement parent = element.getParent();

    if (parent instanceof CssDeclaration && parent.getFirstChild() == element) {
      return ((CssDeclaration)parent).getDescriptor() == null;
    }
    return false;
  }
}
