package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

/** The RSpec structure view: a spec file that requires (here a stand-in of) RSpec's example group shows its groups, nested groups, examples and hooks. */
class RSpecStructureVerbTest {
  @Test
  void structureOfASpecFile(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("spec_helper.rb"), "module Spec\n  module Example\n    class ExampleGroup\n    end\n  end\nend\n");
    Files.writeString(folder.resolve("calc_spec.rb"), "require 'spec_helper'\n"
      + "describe 'Calc' do\n  before :each do\n  end\n  it 'adds' do\n  end\n  context 'when empty' do\n    it 'is zero' do\n    end\n  end\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "structure", "calc_spec.rb"}));
    assertTrue(out.toString().endsWith("calc_spec.rb\n  describe Calc\n    context when empty\n      it is zero\n    before each\n    it adds\n"), out.toString());
  }

  @Test
  void aClassAndAModuleBesideTheGroups(@TempDir Path folder) throws Exception {
    Files.writeString(folder.resolve("spec_helper.rb"), "module Spec\n  module Example\n    class ExampleGroup\n    end\n  end\nend\n");
    Files.writeString(folder.resolve("calc_spec.rb"), "require 'spec_helper'\nclass Calc\n  def add(a)\n  end\nend\nmodule Helpers; end\nclass Empty\nend\n"
      + "describe 'Calc' do\n  after do\n  end\n  context 'when empty' do\n    it 'is zero' do\n    end\n  end\nend\n");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    assertEquals(0, new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "structure", "calc_spec.rb"}));
    assertTrue(out.toString().endsWith("calc_spec.rb\n  Calc\n    add(a)\n  Helpers\n  Empty\n  describe Calc\n    context when empty\n      it is zero\n    after\n"), out.toString());
  }
}
