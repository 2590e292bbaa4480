package org.jetbrains.plugins.ruby.rails.associations;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * An association a model declares (has_many :tags, :through => :taggings ...): its name and type,
 * the call, the declaring model, the model it leads to and the model it goes through, its :as
 * name and whether it is polymorphic. The :class_name only serves to resolve the model.
 */
public class Association {
  private final String myName;
  private final AssociationType myType;
  private final RCall myCall;
  private final RClass myModel;
  private final RClass myResolvedModel;
  private final RClass myThroughModel;
  private final String myAs;
  private final boolean myPolymorphic;

  public Association(final String name, final AssociationType type, final RCall call, final RClass model, @Nullable final RClass resolvedModel,
                     @Nullable final RClass throughModel, @Nullable final String className, @Nullable final String as, final boolean polymorphic) {
    myName = name;
    myType = type;
    myCall = call;
    myModel = model;
    myResolvedModel = resolvedModel;
    myThroughModel = throughModel;
    myAs = as;
    myPolymorphic = polymorphic;
  }

  public String getName() {
    return myName;
  }

  public AssociationType getType() {
    return myType;
  }

  public RCall getAssociationCall() {
    return myCall;
  }

  public RClass getModel() {
    return myModel;
  }

  @Nullable
  public RClass getResolvedModel() {
    return myResolvedModel;
  }

  @Nullable
  public RClass getThroughModel() {
    return myThroughModel;
  }

  @Nullable
  public String getAs() {
    return myAs;
  }

  public boolean isPolymorphic() {
    return myPolymorphic;
  }
}
