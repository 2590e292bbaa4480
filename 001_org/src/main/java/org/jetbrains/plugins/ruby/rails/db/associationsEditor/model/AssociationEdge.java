package org.jetbrains.plugins.ruby.rails.db.associationsEditor.model;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.associations.Association;

/**
 * An edge of the associations diagram: an association of the source model with the association of
 * the target that answers it (null when none does), or, with no association, the source's superclass.
 */
public class AssociationEdge {
  private final AssociationNode source;
  private final AssociationNode target;
  private final Association association;
  private final Association reverseAssociation;

  public AssociationEdge(AssociationNode source, AssociationNode target, @Nullable Association association, @Nullable Association reverseAssociation) {
    this.source = source;
    this.target = target;
    this.association = association;
    this.reverseAssociation = reverseAssociation;
  }

  public AssociationNode getSource() {
    return source;
  }

  public AssociationNode getTarget() {
    return target;
  }

  @Nullable
  public Association getAssociation() {
    return association;
  }

  @Nullable
  public Association getReverseAssociation() {
    return reverseAssociation;
  }

  @Nullable
  public String getAssociationName() {
    return association != null ? association.getName() : null;
  }

  @Nullable
  public String getReverseAssociationName() {
    return reverseAssociation != null ? reverseAssociation.getName() : null;
  }

  /** The type and name of each side ("has_many :comments - belongs_to :post"), or "superclass". */
  public String getEdgeName() {
    if (association == null) return "superclass";
    String name = association.getType() + " :" + association.getName();
    return reverseAssociation == null ? name : name + " - " + reverseAssociation.getType() + " :" + reverseAssociation.getName();
  }
}
