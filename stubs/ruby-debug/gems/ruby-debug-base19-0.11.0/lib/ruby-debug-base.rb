# Stand-in for the ruby-debug-base19 gem (not served here): the core of a Ruby debugger, over TracePoint, for the
# project's rdebug-ide replacement beside it. Keeps the frames of each thread (binding, file, line), stops a thread
# at a line breakpoint, a caught exception or the end of a step, and holds it there until the front end resumes it.
module Debugger
  Frame = Struct.new(:binding, :file, :line)
  Breakpoint = Struct.new(:id, :file, :line, :condition)

  # A traced thread: its frames, innermost first, and the step it is on.
  class Context
    attr_reader :id, :thread, :frames
    attr_accessor :step

    def initialize(id, thread)
      @id, @thread, @frames, @resumed = id, thread, [], Queue.new
    end

    def suspended?
      !@stop.nil?
    end

    # Holds the thread until resume; the handler is told of the stop first.
    def stop(kind, file, line, exception = nil)
      @stop = kind
      Debugger.handler.call(self, kind, file, line, exception)
      @step = @resumed.pop
    ensure
      @stop = nil
    end

    # Lets the thread go on, to the end of the step (mode :over, :into or :out; new_line: stops only on another line).
    def resume(mode = nil, new_line = false)
      return unless suspended?
      top = frames.first
      @resumed << (mode && { mode: mode, depth: frames.size, from: new_line && [top.file, top.line] })
    end
  end

  @breakpoints, @catchpoints, @contexts, @lock, @own_files = [], [], {}, Mutex.new, [__FILE__]

  class << self
    attr_accessor :handler
    # the files of the debugger itself, whose frames are never shown
    attr_reader :breakpoints, :catchpoints, :own_files

    def add_breakpoint(file, line, condition = nil)
      @lock.synchronize do
        breakpoint = Breakpoint.new((@breakpoints.map(&:id).max || 0) + 1, real_path(file), line, condition)
        @breakpoints << breakpoint
        breakpoint
      end
    end

    def remove_breakpoint(id)
      @lock.synchronize { @breakpoints.reject! { |b| b.id == id } }
    end

    def contexts
      @lock.synchronize { @contexts.values.select { |c| c.thread.alive? } }
    end

    # Runs the block with every thread but the debugger's own traced.
    def start
      trace = TracePoint.new(:line, :call, :b_call, :class, :return, :b_return, :end, :raise) { |tp| event(tp) }
      trace.enable
      yield
    ensure
      trace.disable
    end

    # Threads that run the debugger itself call this first: they are never traced.
    def untraced!
      Thread.current[:debugger_untraced] = true
    end

    private

    def event(tp)
      return if Thread.current[:debugger_untraced] || @own_files.include?(tp.path)
      context = @lock.synchronize { @contexts[Thread.current] ||= Context.new(@contexts.size + 1, Thread.current) }
      case tp.event
      when :call, :b_call, :class then context.frames.unshift(Frame.new(tp.binding, tp.path, tp.lineno))
      when :return, :b_return, :end then context.frames.shift
      when :line then line(context, tp)
      when :raise then raised(context, tp)
      end
    end

    def line(context, tp)
      context.frames.unshift(Frame.new) if context.frames.empty?
      context.frames.first.binding, context.frames.first.file, context.frames.first.line = tp.binding, tp.path, tp.lineno
      if step_ends?(context.step, context.frames.size, [tp.path, tp.lineno])
        context.stop(:suspended, tp.path, tp.lineno)
      elsif breakpoint_at?(tp.path, tp.lineno, tp.binding)
        context.stop(:breakpoint, tp.path, tp.lineno)
      end
    end

    def step_ends?(step, depth, place)
      return false unless step && step[:from] != place
      case step[:mode]
      when :into then true
      when :over then depth <= step[:depth]
      else depth < step[:depth]
      end
    end

    def breakpoint_at?(file, line, binding)
      path = real_path(file)
      @lock.synchronize { @breakpoints.select { |b| b.line == line && b.file == path } }.any? do |b|
        b.condition.nil? || (binding.eval(b.condition) rescue false)
      end
    end

    def raised(context, tp)
      exception = tp.raised_exception
      return unless (exception.class.ancestors.map(&:name) & @catchpoints).any?
      context.frames.first.line = tp.lineno unless context.frames.empty?
      context.stop(:exception, tp.path, tp.lineno, exception)
    end

    def real_path(file)
      File.realpath(file)
    rescue SystemCallError
      File.expand_path(file)
    end
  end
end
