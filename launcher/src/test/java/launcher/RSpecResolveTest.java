package launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** RSpec code insight: in an example, the rr_ alias of an RR mock method resolves (mock framework from spec_helper, adapter loaded implicitly, example scope in the example group). */
class RSpecResolveTest {
  private static final String SPEC = "require 'spec'\n\ndescribe User do\n  it 'mocks' do\n    rr_mock\n  end\nend\n";

  @Test
  void rrAliasResolvesInsideAnExample(@TempDir Path folder) throws Exception {
    write(folder, "config/environment.rb", "");
    write(folder, "app/models/user.rb", "class User\nend\n");
    write(folder, "spec/spec_helper.rb", "require 'spec'\nSpec::Runner.configure do |config|\n  config.mock_with :rr\nend\n");
    write(folder, "vendor/plugins/rspec/lib/spec.rb",
      "module Spec\n  module Example\n    module ExampleMethods\n    end\n    class ExampleGroup\n      include ExampleMethods\n    end\n  end\nend\n");
    write(folder, "vendor/plugins/rspec/lib/spec/adapters/mock_frameworks/rr.rb",
      "module RR\n  module Adapters\n    module RRMethods\n      def mock(subject = nil)\n      end\n    end\n  end\nend\n"
      + "module Spec\n  module Adapters\n    module MockFramework\n      include RR::Adapters::RRMethods\n    end\n  end\nend\n");
    write(folder, "spec/models/user_spec.rb", SPEC);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int rc = new Launcher(new PrintStream(out, true)).run(new String[]{folder.toString(), "resolve", "spec/models/user_spec.rb", String.valueOf(SPEC.indexOf("rr_mock"))});
    assertEquals(0, rc, out.toString());
    assertTrue(out.toString().contains("rr.rb:4: "), out.toString());
  }

  private static void write(Path folder, String path, String text) throws Exception {
    Files.createDirectories(folder.resolve(path).getParent());
    Files.writeString(folder.resolve(path), text);
  }
}
