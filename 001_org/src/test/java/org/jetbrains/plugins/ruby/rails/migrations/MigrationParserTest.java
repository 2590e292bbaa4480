/*
 * Checks that the migration parser rebuilds a table's columns by replaying the up parts of the
 * files under db/migrate in version order. The change file is written before the create file, so
 * the expected columns only come out if order follows the version prefix. After a file is deleted,
 * the same parser answers from the remaining migration alone.
 */
package org.jetbrains.plugins.ruby.rails.migrations;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.vfs.LocalFileSystem;
import org.jetbrains.plugins.ruby.rails.RailsFacetConfigurator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class MigrationParserTest {
  private static String fields(Collection<MigrationField> fields) {
    return fields.stream().map(f -> f.getName() + ":" + f.getDataType()).collect(Collectors.joining(" "));
  }

  @Test
  void theUpPartsOfTheMigrationsArePlayedInVersionOrder(@TempDir Path folder) throws Exception {
    Path migrate = Files.createDirectories(folder.resolve("db/migrate"));
    // Renames name to login, removes age, adds email, adds a polymorphic owner reference and drops
    // old. The down part drops users, so users still having columns shows that down parts are not
    // replayed.
    Files.writeString(migrate.resolve("20090102000000_change_users.rb"),
                      "class ChangeUsers < ActiveRecord::Migration\n  def self.up\n    add_column :users, :email, :string, :null => false\n"
                      + "    rename_column(:users, :name, :login)\n    remove_column :users, :age\n    change_table :users do |t|\n"
                      + "      t.references :owner, :polymorphic => true\n    end\n    drop_table :old\n  end\n\n"
                      + "  def self.down\n    drop_table :users\n  end\nend\n");
    // The users table gets an id, two typed columns, one t.column column and the two timestamp
    // columns from t.timestamps. The old table is created with :id => false, so x is its only
    // column.
    Files.writeString(migrate.resolve("001_create_users.rb"),
                      "class CreateUsers < ActiveRecord::Migration\n  def self.up\n    create_table :users, :force => true do |t|\n"
                      + "      t.string :name, :null => false\n      t.integer :age\n      t.column :born, :date\n      t.timestamps\n    end\n"
                      + "    create_table \"old\", :id => false do |t|\n      t.text :x\n    end\n  end\nend\n");
    Module module = new ModuleImpl("m", new ProjectImpl(folder.toFile()));
    RailsFacetConfigurator.configureRailsFacet(LocalFileSystem.getInstance().findFileByIoFile(folder.toFile()), module);
    MigrationParser parser = MigrationParser.getInstance(module);

    // Result order follows the operations: create_table columns first, with login where name stood
    // and age gone, then the added email and the owner_id and owner_type pair from the polymorphic
    // reference.
    assertEquals("id:integer login:string born:date created_at:datetime updated_at:datetime email:string owner_id:integer owner_type:string",
                 fields(parser.getFieldsByTableName("users")));
    // A table dropped by a later migration yields null, not an empty collection.
    assertNull(parser.getFieldsByTableName("old"));
    // The version is the file name's prefix before the underscore, kept as text, so "001" keeps
    // its leading zeros.
    assertEquals("001", MigrationParser.getMigrationVersion(LocalFileSystem.getInstance().findFileByIoFile(migrate.resolve("001_create_users.rb").toFile())));

    // Once the later migration is deleted, the same parser instance answers from the create
    // migration alone, and old exists again.
    Files.delete(migrate.resolve("20090102000000_change_users.rb"));
    assertEquals("id:integer name:string age:integer born:date created_at:datetime updated_at:datetime", fields(parser.getFieldsByTableName("users")));
    assertEquals("x:text", fields(parser.getFieldsByTableName("old")));
  }
}
