package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** RSpec code insight: names the RSpec symbol provider adds to examples resolve (mock framework methods, built-in helpers in helper specs). */
class RSpecResolveTest {
  private static final String SPEC = "require 'spec'\n\ndescribe User do\n  it 'mocks' do\n    rr_mock\n  end\nend\n";

  /** The rr_ alias of an RR mock method: mock framework from spec_helper, its adapter loaded implicitly, example scope in the example group. */
  @Test
  void rrAliasResolvesInsideAnExample(@TempDir Path folder) throws Exception {
    assertRrAliasResolves(folder, "vendor/plugins/rspec/lib", SPEC);
  }

  /** The same from a block inside the example: the example is found through the blocks around the name. */
  @Test
  void rrAliasResolvesInABlockInsideAnExample(@TempDir Path folder) throws Exception {
    assertRrAliasResolves(folder, "vendor/plugins/rspec/lib", "require 'spec'\n\ndescribe User do\n  it 'mocks' do\n    [1].each do |i|\n      rr_mock\n    end\n  end\nend\n");
  }

  /** The same with RSpec unpacked by Bundler into vendor/bundle: the module's gem provider finds it there. */
  @Test
  void rrAliasResolvesWithRSpecInTheBundle(@TempDir Path folder) throws Exception {
    write(folder, "vendor/bundle/ruby/1.9/specifications/rspec-1.3.0.gemspec", "Gem::Specification.new do |s|\n  s.name = 'rspec'\n  s.version = '1.3.0'\nend\n");
    assertRrAliasResolves(folder, "vendor/bundle/ruby/1.9/gems/rspec-1.3.0/lib", SPEC);
  }

  private static void assertRrAliasResolves(Path folder, String rspecLib, String spec) throws Exception {
    write(folder, "config/environment.rb", "");
    write(folder, "app/models/user.rb", "class User\nend\n");
    write(folder, "spec/spec_helper.rb", "require 'spec'\nSpec::Runner.configure do |config|\n  config.mock_with :rr\nend\n");
    write(folder, rspecLib + "/spec.rb",
      "module Spec\n  module Example\n    module ExampleMethods\n    end\n    class ExampleGroup\n      include ExampleMethods\n    end\n  end\nend\n");
    write(folder, rspecLib + "/spec/adapters/mock_frameworks/rr.rb",
      "module RR\n  module Adapters\n    module RRMethods\n      def mock(subject = nil)\n      end\n    end\n  end\nend\n"
      + "module Spec\n  module Adapters\n    module MockFramework\n      include RR::Adapters::RRMethods\n    end\n  end\nend\n");
    write(folder, "spec/models/user_spec.rb", spec);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int rc = new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "spec/models/user_spec.rb", String.valueOf(spec.indexOf("rr_mock"))});
    assertEquals(0, rc, out.toString());
    assertTrue(out.toString().contains("rr.rb:4: "), out.toString());
  }

  /** A helper spec (spec/helpers) runs in the helper example group, with Rails' built-in ActionView helpers mixed in. */
  @Test
  void builtInHelperResolvesInsideAHelperSpec(@TempDir Path folder) throws Exception {
    String spec = "require 'spec'\nrequire 'spec/rails'\n\ndescribe UsersHelper do\n  it 'builds a field' do\n    text_field\n  end\nend\n";
    write(folder, "config/environment.rb", "");
    write(folder, "app/helpers/users_helper.rb", "module UsersHelper\nend\n");
    write(folder, "vendor/plugins/rspec/lib/spec.rb", "module Spec\n  module Example\n    class ExampleGroup\n    end\n  end\nend\n");
    write(folder, "vendor/plugins/rspec-rails/lib/spec/rails.rb", "require 'action_view/helpers/form_helper'\nmodule Spec\n  module Rails\n    module Example\n"
      + "      class HelperExampleGroup < Spec::Example::ExampleGroup\n      end\n    end\n  end\nend\n");
    write(folder, "vendor/plugins/rspec-rails/lib/action_view/helpers/form_helper.rb",
      "module ActionView\n  module Helpers\n    module FormHelper\n      def text_field(object_name = nil, method = nil)\n      end\n    end\n  end\nend\n");
    write(folder, "spec/helpers/users_helper_spec.rb", spec);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int rc = new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "spec/helpers/users_helper_spec.rb", String.valueOf(spec.indexOf("text_field"))});
    assertEquals(0, rc, out.toString());
    assertTrue(out.toString().contains("form_helper.rb:4: "), out.toString());
  }

  /** In a helper spec named after its helper module, "helper" is the helper object with that module mixed in: its methods resolve. */
  @Test
  void helperModuleMethodResolvesOnTheHelperObject(@TempDir Path folder) throws Exception {
    String spec = "require 'spec'\nrequire 'spec/rails'\n\ndescribe UsersHelper do\n  it 'names' do\n    helper.full_name\n  end\nend\n";
    write(folder, "config/environment.rb", "");
    write(folder, "app/helpers/users_helper.rb", "module UsersHelper\n  def full_name\n  end\nend\n");
    write(folder, "vendor/plugins/rspec/lib/spec.rb", "module Spec\n  module Example\n    class ExampleGroup\n    end\n  end\nend\n");
    write(folder, "vendor/plugins/rspec-rails/lib/spec/rails.rb", "module Spec\n  module Rails\n    module Example\n"
      + "      class HelperExampleGroup < Spec::Example::ExampleGroup\n        class HelperObject\n        end\n      end\n    end\n  end\nend\n");
    write(folder, "spec/helpers/users_helper_spec.rb", spec);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int rc = new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "spec/helpers/users_helper_spec.rb", String.valueOf(spec.indexOf("full_name"))});
    assertEquals(0, rc, out.toString());
    assertTrue(out.toString().contains("users_helper.rb:2: "), out.toString());
  }

  /** An unknown name in an example of a spec whose RSpec has no mock framework adapter resolves to nothing. */
  @Test
  void unknownNameInAnExampleResolvesToNothing(@TempDir Path folder) throws Exception {
    String spec = "require 'spec'\n\ndescribe 'Math' do\n  it 'adds' do\n    unknown_name\n  end\nend\n";
    write(folder, "config/environment.rb", "");
    write(folder, "vendor/plugins/rspec/lib/spec.rb",
      "module Spec\n  module Example\n    module ExampleMethods\n    end\n    class ExampleGroup\n      include ExampleMethods\n    end\n  end\nend\n");
    write(folder, "spec/math_spec.rb", spec);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int rc = new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "spec/math_spec.rb", String.valueOf(spec.indexOf("unknown_name"))});
    assertEquals(1, rc, out.toString());
    assertTrue(out.toString().endsWith("0 target(s) of unknown_name\n"), out.toString());
  }

  private static void write(Path folder, String path, String text) throws Exception {
    Files.createDirectories(folder.resolve(path).getParent());
    Files.writeString(folder.resolve(path), text);
  }
}
