/*
 * Declares what each Rails project-view node reports beyond the platform node: a SortInfo entry, a
 * condition for preselecting new-item actions, and whether it can be deleted. SortInfo pairs a
 * weight with a type sort weight and an alternative type sort weight, and getTypeSortWeight's flag
 * picks between the last two.
 */
package org.jetbrains.plugins.ruby.rails.projectView.v2.nodes;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.util.Condition;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RailsNodeDescriptor {

  /**
   * Type sort ids shared by the SortInfo entries; interface fields are implicitly public static
   * final, so other code can read them too.
   */
  static final int FOLDER_SORT_TYPE_ID = 2;
  static final int CLASS_SORT_TYPE_ID = 5;
  static final int METHOD_SORT_TYPE_ID = 10;
  static final int FILE_SORT_TYPE_ID = 15;

  enum SortInfo {
    DEFAULT_NODE(0, Integer.MAX_VALUE),
    FOLDER(200, FOLDER_SORT_TYPE_ID),
    /**
     * Derived weights read earlier constants, which are already built when a later constant is
     * constructed: FOLDER is 200, MIGRATION_FILE 480 and FILE 500.
     */
    MIGRATION_FILE(FOLDER.getWeight() + 280, FILE_SORT_TYPE_ID),
    FILE(MIGRATION_FILE.getWeight() + 20, FILE_SORT_TYPE_ID),

    CLASS(0, CLASS_SORT_TYPE_ID),
    METHOD(0, METHOD_SORT_TYPE_ID),

    /**
     * Folder weights step up from APPLICATION_FOLDER at 10, since CLASS is 0: controllers 20,
     * models 30, config 40, helpers 50, layouts 60, shared partials 61, views 70, lib 80, public
     * 81, Test::Unit 90, RSpec 100.
     */
    APPLICATION_FOLDER(CLASS.getWeight() + 10, FOLDER_SORT_TYPE_ID),
    CONTROLLERS_FOLDER(APPLICATION_FOLDER.getWeight() + 10, FOLDER_SORT_TYPE_ID),
    MODELS_FOLDER(APPLICATION_FOLDER.getWeight() + 20, FOLDER_SORT_TYPE_ID),
    CONFIG_FOLDER(APPLICATION_FOLDER.getWeight() + 30, FOLDER_SORT_TYPE_ID),
    HELPERS_PARTIAL_FOLDER(APPLICATION_FOLDER.getWeight() + 40, FOLDER_SORT_TYPE_ID),
    LAYOUTS_FOLDER(APPLICATION_FOLDER.getWeight() + 50, FOLDER_SORT_TYPE_ID),
    SHARED_PARTIALS_FOLDER(APPLICATION_FOLDER.getWeight() + 51, FOLDER_SORT_TYPE_ID),
    VIEWS_PARTIAL_FOLDER(APPLICATION_FOLDER.getWeight() + 60, FOLDER_SORT_TYPE_ID),
    LIB_FOLDER(APPLICATION_FOLDER.getWeight() + 70, FOLDER_SORT_TYPE_ID),
    PUBLIC_FOLDER(APPLICATION_FOLDER.getWeight() + 71, FOLDER_SORT_TYPE_ID),
    TEST_UNIT_TESTS_FOLDER(APPLICATION_FOLDER.getWeight() + 80, FOLDER_SORT_TYPE_ID),
    RSPEC_TESTS_FOLDER(APPLICATION_FOLDER.getWeight() + 90, FOLDER_SORT_TYPE_ID),

    CONTROLLER(CLASS.getWeight(), CLASS_SORT_TYPE_ID, 3),
    HELPER(0, 6),
    PARTIALS_FOLDER(0, 7),
    ACTION(METHOD.getWeight(), METHOD_SORT_TYPE_ID, 8),
    VIEW(METHOD.getWeight(), METHOD_SORT_TYPE_ID, 9),
    MIGRATIONS_FOLDER(0, 1),
    MODEL_CLASS(CLASS.getWeight(), CLASS_SORT_TYPE_ID, 4),
    DB_SCHEMA(CLASS.getWeight(), METHOD_SORT_TYPE_ID),
    DB_FIELD(0, 1),
    /**
     * Weight 0 and type sort weight 1 are both taken from DB_FIELD, with an alternative type sort
     * weight of 20.
     */
    DB_ASSOCIATION(DB_FIELD.getWeight(), DB_FIELD.getTypeSortWeight(false), 20),
    ;

    private final int weight;
    private final int typeSortWeight;
    private final int altTypeSortWeight;

    SortInfo(final int weight, final int typeSortWeight, int altTypeSortWeight) {
      this.weight = weight;
      this.typeSortWeight = typeSortWeight;
      this.altTypeSortWeight = altTypeSortWeight;
    }

    /**
     * With no alternative given, the alternative type sort weight equals the normal one; for
     * example, HELPER has 6 for both.
     */
    SortInfo(final int weight, final int typeSortWeight) {
      this(weight, typeSortWeight, typeSortWeight);
    }

    SortInfo(final int weight) {
      this(weight, 0);
    }

    public int getWeight() {
      return weight;
    }

    public int getTypeSortWeight(final boolean alt) {
      return (alt) ? altTypeSortWeight : typeSortWeight;
    }
  }
  
  @Nullable
  @NonNls
  Condition<AnAction> getPreselectNewActionCondition();

  @NotNull
  SortInfo getSortInformation();

  boolean canDelete();  
}
