# The param defs of the Rails calls whose option values name a controller, an action or a model:
# the url options of render, redirect_to, url_for and link_to, and the :class_name of the association macros.
require 'java'

java_import 'org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef'
java_import 'org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression'
java_import 'org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefLeaf'
java_import 'org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefHash'
java_import 'org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefOr'
java_import 'org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefSeq'
java_import 'org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.ControllerParamDef'
java_import 'org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.ActionParamDef'
java_import 'org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.ModelParamDef'
java_import 'org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult'

class RailsParamDefsLoader
  # A value that names nothing: the text of a link, a path, an association's name.
  class AnyValue < ParamDef
    def inspectReference(context)
      InspectionResult.createOkResult(context.getValueElement)
    end
  end

  def register_param_defs(manager)
    any = ParamDefLeaf.new(AnyValue.new)
    url_options = ParamDefHash.new.addKey(:controller, ParamDefLeaf.new(ControllerParamDef.new)).addKey(:action, ParamDefLeaf.new(ActionParamDef.new))
    url = one_of(url_options, any)
    association = seq(any, ParamDefHash.new.addKey(:class_name, ParamDefLeaf.new(ModelParamDef.new)))

    %w(render redirect_to url_for).each { |name| manager.registerParamDefExpression("ActionController::Base::#{name}", seq(url)) }
    manager.registerParamDefExpression('ActionView::Helpers::UrlHelper::url_for', seq(url))
    manager.registerParamDefExpression('ActionView::Helpers::UrlHelper::link_to', seq(any, url))
    %w(belongs_to has_one has_many has_and_belongs_to_many).each do |name|
      manager.registerParamDefExpression("ActiveRecord::Associations::ClassMethods::#{name}", association)
    end
  end

  private

  def seq(*expressions)
    ParamDefSeq.new(expressions.to_java(ParamDefExpression))
  end

  def one_of(*expressions)
    ParamDefOr.new(expressions.to_java(ParamDefExpression))
  end
end
