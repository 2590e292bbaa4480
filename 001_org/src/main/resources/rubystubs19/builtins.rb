# Ruby's built-in classes and modules, with their methods (and parameters), constants and global variables, as
# declarations: what the Ruby plug-in resolves built-in names to at language level 1.9 and newer. The bodies are
# empty; the names and parameters are those of Ruby 3.1.2 on the machine that made it, by its own reflection:
# everything below the script is the output of the script between the "#|" lines, run from this folder as
#   sed -n 's/^#| //p' builtins.rb | ruby --disable-gems - 19
#| # the level: 19 (this file), or 18 (../rubystubs18/builtins.rb): leaves out what came with Ruby 1.9 or later
#| level = ARGV.shift || "19"
#| newer = %w[BasicObject Encoding EncodingError Fiber FiberError Random RubyVM Rational Complex Warning Ractor KeyError
#|            FrozenError UncaughtThrowError ClosedQueueError Refinement ObjectSpace::WeakMap Enumerator::Lazy Enumerator::Chain
#|            Enumerator::ArithmeticSequence Enumerator::Producer Enumerator::Yielder Enumerator::Generator]
#| keywords = %w[alias and begin break case class def defined do else elsif end ensure false for if in module next nil not or
#|               redo rescue retry return self super then true undef unless until when while yield]
#| skip = ->(m) { m.name.nil? || m.name.start_with?("#") || (level == "18" && newer.include?(m.name)) }
#| # a constant's value as a literal, else a new object of its class; a global variable's as a value of its class
#| value = ->(v) { [Integer, String, Symbol, true, false, nil].any? { |t| t === v } || (Float === v && v.finite?) ? v.inspect
#|                 : "#{v.class.name =~ /\A[\w:]+\z/ ? v.class : Object}.new" }
#| shape = ->(v) { { Integer => "0", String => '""', Array => "[]", Hash => "{}", TrueClass => "true", FalseClass => "false",
#|                   NilClass => "nil" }.fetch(v.class) { value.(v) } }
#| # parameters by kind; unnamed ones (of methods written in C) get a made-up name; keyword ones become plain or a hash
#| params = ->(m) { m.parameters.each_with_index.map { |(kind, name), i|
#|   n = name.to_s =~ /\A[a-z_]\w*\z/ && !keywords.include?(name.to_s) ? name : { rest: "args", keyrest: "options", block: "block" }.fetch(kind, "arg#{i}")
#|   { req: n, opt: "#{n} = nil", rest: "*#{n}", key: "#{n} = nil", keyreq: n, keyrest: "#{n} = {}", block: "&#{n}" }[kind] }.join(", ") }
#| # the classes and modules named by constants of Object, and those nested in them
#| mods = []
#| todo = Object.constants.sort.map { |c| Object.const_get(c) }.grep(Module)
#| while (m = todo.shift)
#|   next if skip.(m) || mods.include?(m)
#|   mods << m
#|   todo.concat(m.constants(false).sort.map { |c| m.const_get(c) rescue nil }.grep(Module).select { |n| n.name&.start_with?("#{m.name}::") })
#| end
#| mods.each do |m|
#|   sup = m.is_a?(Class) ? m.superclass : nil
#|   sup = sup.superclass while sup && skip.(sup)
#|   puts "#{m.is_a?(Class) ? 'class' : 'module'} #{m.name}#{sup && sup != Object ? " < #{sup.name}" : ''}"
#|   own = m.is_a?(Class) && m.superclass ? m.included_modules - m.superclass.included_modules : m.included_modules
#|   own.reject { |i| skip.(i) }.each { |i| puts "  include #{i.name}" }
#|   m.constants(false).sort.each { |c| v = (m.const_get(c) rescue nil); puts "  #{c} = #{value.(v)}" unless v.is_a?(Module) }
#|   m.singleton_methods(false).sort.each { |s| puts "  def self.#{s}(#{params.(m.method(s))}) end" }
#|   # private ones (puts, require ...) stand as public: the plug-in looks up no private method of a superclass or module
#|   [[:public, :private], [:protected]].each do |vis|
#|     names = vis.flat_map { |v| m.send("#{v}_instance_methods", false) }.sort - [:!, :!=, :!~] # the plug-in's grammar can't define these
#|     next if names.empty?
#|     puts "  protected" if vis == [:protected]
#|     names.each { |s| puts "  def #{s}#{' ' if s == :%}(#{params.(m.instance_method(s))}) end" } # "def %(" would start a %-string
#|   end
#|   puts "end"
#| end
#| # Fixnum and Bignum, Integer's subclasses before Ruby 2.4, are names of Integer itself now
#| %w[Fixnum Bignum].each { |c| puts "class #{c} < Integer", "end" }
#| # $1..$9, the groups of the last match, are not in global_variables
#| (global_variables.sort + (1..9).map { |i| :"$#{i}" }).each { |g| puts "#{g} = #{g.to_s =~ /\A\$\d\z/ ? '""' : shape.(eval(g.to_s))}" }

class ArgumentError < StandardError
end
class Array
  include Enumerable
  def self.[](*args) end
  def self.try_convert(arg0) end
  def &(arg0) end
  def *(arg0) end
  def +(arg0) end
  def -(arg0) end
  def <<(arg0) end
  def <=>(arg0) end
  def ==(arg0) end
  def [](*args) end
  def []=(*args) end
  def all?(*args) end
  def any?(*args) end
  def append(*args) end
  def assoc(arg0) end
  def at(arg0) end
  def bsearch() end
  def bsearch_index() end
  def clear() end
  def collect() end
  def collect!() end
  def combination(arg0) end
  def compact() end
  def compact!() end
  def concat(*args) end
  def count(*args) end
  def cycle(*args) end
  def deconstruct() end
  def delete(arg0) end
  def delete_at(arg0) end
  def delete_if() end
  def difference(*args) end
  def dig(*args) end
  def drop(arg0) end
  def drop_while() end
  def each() end
  def each_index() end
  def empty?() end
  def eql?(arg0) end
  def fetch(*args) end
  def fill(*args) end
  def filter() end
  def filter!() end
  def find_index(*args) end
  def first(*args) end
  def flatten(*args) end
  def flatten!(*args) end
  def hash() end
  def include?(arg0) end
  def index(*args) end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def insert(*args) end
  def inspect() end
  def intersect?(arg0) end
  def intersection(*args) end
  def join(*args) end
  def keep_if() end
  def last(*args) end
  def length() end
  def map() end
  def map!() end
  def max(*args) end
  def min(*args) end
  def minmax() end
  def none?(*args) end
  def one?(*args) end
  def pack(fmt, buffer = nil) end
  def permutation(*args) end
  def pop(*args) end
  def prepend(*args) end
  def product(*args) end
  def push(*args) end
  def rassoc(arg0) end
  def reject() end
  def reject!() end
  def repeated_combination(arg0) end
  def repeated_permutation(arg0) end
  def replace(arg0) end
  def reverse() end
  def reverse!() end
  def reverse_each() end
  def rindex(*args) end
  def rotate(*args) end
  def rotate!(*args) end
  def sample(n = nil, random = nil) end
  def select() end
  def select!() end
  def shift(*args) end
  def shuffle(random = nil) end
  def shuffle!(random = nil) end
  def size() end
  def slice(*args) end
  def slice!(*args) end
  def sort() end
  def sort!() end
  def sort_by!() end
  def sum(*args) end
  def take(arg0) end
  def take_while() end
  def to_a() end
  def to_ary() end
  def to_h() end
  def to_s() end
  def transpose() end
  def union(*args) end
  def uniq() end
  def uniq!() end
  def unshift(*args) end
  def values_at(*args) end
  def zip(*args) end
  def |(arg0) end
end
class BasicObject
  def ==(arg0) end
  def __id__() end
  def __send__(*args) end
  def equal?(arg0) end
  def initialize() end
  def instance_eval(*args) end
  def instance_exec(*args) end
  def method_missing(*args) end
  def singleton_method_added(arg0) end
  def singleton_method_removed(arg0) end
  def singleton_method_undefined(arg0) end
end
class Integer < Numeric
  GMP_VERSION = "GMP 6.2.1"
  def self.sqrt(arg0) end
  def self.try_convert(arg0) end
  def % (arg0) end
  def &(arg0) end
  def *(arg0) end
  def **(arg0) end
  def +(arg0) end
  def -(arg0) end
  def -@() end
  def /(arg0) end
  def <(arg0) end
  def <<(arg0) end
  def <=(arg0) end
  def <=>(arg0) end
  def ==(arg0) end
  def ===(arg0) end
  def >(arg0) end
  def >=(arg0) end
  def >>(arg0) end
  def [](*args) end
  def ^(arg0) end
  def abs() end
  def allbits?(arg0) end
  def anybits?(arg0) end
  def bit_length() end
  def ceil(*args) end
  def chr(*args) end
  def coerce(arg0) end
  def denominator() end
  def digits(*args) end
  def div(arg0) end
  def divmod(arg0) end
  def downto(arg0) end
  def even?() end
  def fdiv(arg0) end
  def floor(*args) end
  def gcd(arg0) end
  def gcdlcm(arg0) end
  def inspect(*args) end
  def integer?() end
  def lcm(arg0) end
  def magnitude() end
  def modulo(arg0) end
  def next() end
  def nobits?(arg0) end
  def numerator() end
  def odd?() end
  def ord() end
  def pow(*args) end
  def pred() end
  def rationalize(*args) end
  def remainder(arg0) end
  def round(*args) end
  def size() end
  def succ() end
  def times() end
  def to_f() end
  def to_i() end
  def to_int() end
  def to_r() end
  def to_s(*args) end
  def truncate(*args) end
  def upto(arg0) end
  def zero?() end
  def |(arg0) end
  def ~() end
end
class Binding
  def clone() end
  def dup() end
  def eval(*args) end
  def irb() end
  def local_variable_defined?(arg0) end
  def local_variable_get(arg0) end
  def local_variable_set(arg0, arg1) end
  def local_variables() end
  def receiver() end
  def source_location() end
end
class Class < Module
  def self.allocate() end
  def allocate() end
  def inherited(arg0) end
  def initialize(*args) end
  def new(*args) end
  def subclasses() end
  def superclass() end
end
class ClosedQueueError < StopIteration
end
module Comparable
  def <(arg0) end
  def <=(arg0) end
  def ==(arg0) end
  def >(arg0) end
  def >=(arg0) end
  def between?(arg0, arg1) end
  def clamp(*args) end
end
class Complex < Numeric
  I = Complex.new
  def self.polar(*args) end
  def self.rect(*args) end
  def self.rectangular(*args) end
  def *(arg0) end
  def **(arg0) end
  def +(arg0) end
  def -(arg0) end
  def -@() end
  def /(arg0) end
  def <=>(arg0) end
  def ==(arg0) end
  def abs() end
  def abs2() end
  def angle() end
  def arg() end
  def coerce(arg0) end
  def conj() end
  def conjugate() end
  def denominator() end
  def eql?(arg0) end
  def fdiv(arg0) end
  def finite?() end
  def hash() end
  def imag() end
  def imaginary() end
  def infinite?() end
  def inspect() end
  def magnitude() end
  def marshal_dump() end
  def numerator() end
  def phase() end
  def polar() end
  def quo(arg0) end
  def rationalize(*args) end
  def real() end
  def real?() end
  def rect() end
  def rectangular() end
  def to_c() end
  def to_f() end
  def to_i() end
  def to_r() end
  def to_s() end
end
class Thread::ConditionVariable
  def broadcast() end
  def initialize() end
  def marshal_dump() end
  def signal() end
  def wait(*args) end
end
class Dir
  include Enumerable
  def self.[](*args, base = nil, sort = nil) end
  def self.chdir(*args) end
  def self.children(*args) end
  def self.chroot(arg0) end
  def self.delete(arg0) end
  def self.each_child(*args) end
  def self.empty?(arg0) end
  def self.entries(*args) end
  def self.exist?(arg0) end
  def self.exists?(arg0) end
  def self.foreach(*args) end
  def self.getwd() end
  def self.glob(pattern, _flags = nil, flags = nil, base = nil, sort = nil) end
  def self.home(*args) end
  def self.mkdir(*args) end
  def self.open(name, encoding = nil, &block) end
  def self.pwd() end
  def self.rmdir(arg0) end
  def self.unlink(arg0) end
  def children() end
  def close() end
  def each() end
  def each_child() end
  def fileno() end
  def initialize(name, encoding = nil) end
  def inspect() end
  def path() end
  def pos() end
  def pos=(arg0) end
  def read() end
  def rewind() end
  def seek(arg0) end
  def tell() end
  def to_path() end
end
class EOFError < IOError
end
class Encoding
  ANSI_X3_4_1968 = Encoding.new
  ASCII = Encoding.new
  ASCII_8BIT = Encoding.new
  BIG5 = Encoding.new
  BIG5_HKSCS = Encoding.new
  BIG5_HKSCS_2008 = Encoding.new
  BIG5_UAO = Encoding.new
  BINARY = Encoding.new
  Big5 = Encoding.new
  Big5_HKSCS = Encoding.new
  Big5_HKSCS_2008 = Encoding.new
  Big5_UAO = Encoding.new
  CESU_8 = Encoding.new
  CP1250 = Encoding.new
  CP1251 = Encoding.new
  CP1252 = Encoding.new
  CP1253 = Encoding.new
  CP1254 = Encoding.new
  CP1255 = Encoding.new
  CP1256 = Encoding.new
  CP1257 = Encoding.new
  CP1258 = Encoding.new
  CP437 = Encoding.new
  CP50220 = Encoding.new
  CP50221 = Encoding.new
  CP51932 = Encoding.new
  CP65000 = Encoding.new
  CP65001 = Encoding.new
  CP720 = Encoding.new
  CP737 = Encoding.new
  CP775 = Encoding.new
  CP850 = Encoding.new
  CP852 = Encoding.new
  CP855 = Encoding.new
  CP857 = Encoding.new
  CP860 = Encoding.new
  CP861 = Encoding.new
  CP862 = Encoding.new
  CP863 = Encoding.new
  CP864 = Encoding.new
  CP865 = Encoding.new
  CP866 = Encoding.new
  CP869 = Encoding.new
  CP874 = Encoding.new
  CP878 = Encoding.new
  CP932 = Encoding.new
  CP936 = Encoding.new
  CP949 = Encoding.new
  CP950 = Encoding.new
  CP951 = Encoding.new
  CSWINDOWS31J = Encoding.new
  CsWindows31J = Encoding.new
  EBCDIC_CP_US = Encoding.new
  EMACS_MULE = Encoding.new
  EUCCN = Encoding.new
  EUCJP = Encoding.new
  EUCJP_MS = Encoding.new
  EUCKR = Encoding.new
  EUCTW = Encoding.new
  EUC_CN = Encoding.new
  EUC_JISX0213 = Encoding.new
  EUC_JIS_2004 = Encoding.new
  EUC_JP = Encoding.new
  EUC_JP_MS = Encoding.new
  EUC_KR = Encoding.new
  EUC_TW = Encoding.new
  Emacs_Mule = Encoding.new
  EucCN = Encoding.new
  EucJP = Encoding.new
  EucJP_ms = Encoding.new
  EucKR = Encoding.new
  EucTW = Encoding.new
  GB12345 = Encoding.new
  GB18030 = Encoding.new
  GB1988 = Encoding.new
  GB2312 = Encoding.new
  GBK = Encoding.new
  IBM037 = Encoding.new
  IBM437 = Encoding.new
  IBM720 = Encoding.new
  IBM737 = Encoding.new
  IBM775 = Encoding.new
  IBM850 = Encoding.new
  IBM852 = Encoding.new
  IBM855 = Encoding.new
  IBM857 = Encoding.new
  IBM860 = Encoding.new
  IBM861 = Encoding.new
  IBM862 = Encoding.new
  IBM863 = Encoding.new
  IBM864 = Encoding.new
  IBM865 = Encoding.new
  IBM866 = Encoding.new
  IBM869 = Encoding.new
  ISO2022_JP = Encoding.new
  ISO2022_JP2 = Encoding.new
  ISO8859_1 = Encoding.new
  ISO8859_10 = Encoding.new
  ISO8859_11 = Encoding.new
  ISO8859_13 = Encoding.new
  ISO8859_14 = Encoding.new
  ISO8859_15 = Encoding.new
  ISO8859_16 = Encoding.new
  ISO8859_2 = Encoding.new
  ISO8859_3 = Encoding.new
  ISO8859_4 = Encoding.new
  ISO8859_5 = Encoding.new
  ISO8859_6 = Encoding.new
  ISO8859_7 = Encoding.new
  ISO8859_8 = Encoding.new
  ISO8859_9 = Encoding.new
  ISO_2022_JP = Encoding.new
  ISO_2022_JP_2 = Encoding.new
  ISO_2022_JP_KDDI = Encoding.new
  ISO_8859_1 = Encoding.new
  ISO_8859_10 = Encoding.new
  ISO_8859_11 = Encoding.new
  ISO_8859_13 = Encoding.new
  ISO_8859_14 = Encoding.new
  ISO_8859_15 = Encoding.new
  ISO_8859_16 = Encoding.new
  ISO_8859_2 = Encoding.new
  ISO_8859_3 = Encoding.new
  ISO_8859_4 = Encoding.new
  ISO_8859_5 = Encoding.new
  ISO_8859_6 = Encoding.new
  ISO_8859_7 = Encoding.new
  ISO_8859_8 = Encoding.new
  ISO_8859_9 = Encoding.new
  KOI8_R = Encoding.new
  KOI8_U = Encoding.new
  MACCENTEURO = Encoding.new
  MACCROATIAN = Encoding.new
  MACCYRILLIC = Encoding.new
  MACGREEK = Encoding.new
  MACICELAND = Encoding.new
  MACJAPAN = Encoding.new
  MACJAPANESE = Encoding.new
  MACROMAN = Encoding.new
  MACROMANIA = Encoding.new
  MACTHAI = Encoding.new
  MACTURKISH = Encoding.new
  MACUKRAINE = Encoding.new
  MacCentEuro = Encoding.new
  MacCroatian = Encoding.new
  MacCyrillic = Encoding.new
  MacGreek = Encoding.new
  MacIceland = Encoding.new
  MacJapan = Encoding.new
  MacJapanese = Encoding.new
  MacRoman = Encoding.new
  MacRomania = Encoding.new
  MacThai = Encoding.new
  MacTurkish = Encoding.new
  MacUkraine = Encoding.new
  PCK = Encoding.new
  SHIFT_JIS = Encoding.new
  SJIS = Encoding.new
  SJIS_DOCOMO = Encoding.new
  SJIS_DoCoMo = Encoding.new
  SJIS_KDDI = Encoding.new
  SJIS_SOFTBANK = Encoding.new
  SJIS_SoftBank = Encoding.new
  STATELESS_ISO_2022_JP = Encoding.new
  STATELESS_ISO_2022_JP_KDDI = Encoding.new
  Shift_JIS = Encoding.new
  Stateless_ISO_2022_JP = Encoding.new
  Stateless_ISO_2022_JP_KDDI = Encoding.new
  TIS_620 = Encoding.new
  UCS_2BE = Encoding.new
  UCS_4BE = Encoding.new
  UCS_4LE = Encoding.new
  US_ASCII = Encoding.new
  UTF8_DOCOMO = Encoding.new
  UTF8_DoCoMo = Encoding.new
  UTF8_KDDI = Encoding.new
  UTF8_MAC = Encoding.new
  UTF8_SOFTBANK = Encoding.new
  UTF8_SoftBank = Encoding.new
  UTF_16 = Encoding.new
  UTF_16BE = Encoding.new
  UTF_16LE = Encoding.new
  UTF_32 = Encoding.new
  UTF_32BE = Encoding.new
  UTF_32LE = Encoding.new
  UTF_7 = Encoding.new
  UTF_8 = Encoding.new
  UTF_8_HFS = Encoding.new
  UTF_8_MAC = Encoding.new
  WINDOWS_1250 = Encoding.new
  WINDOWS_1251 = Encoding.new
  WINDOWS_1252 = Encoding.new
  WINDOWS_1253 = Encoding.new
  WINDOWS_1254 = Encoding.new
  WINDOWS_1255 = Encoding.new
  WINDOWS_1256 = Encoding.new
  WINDOWS_1257 = Encoding.new
  WINDOWS_1258 = Encoding.new
  WINDOWS_31J = Encoding.new
  WINDOWS_874 = Encoding.new
  Windows_1250 = Encoding.new
  Windows_1251 = Encoding.new
  Windows_1252 = Encoding.new
  Windows_1253 = Encoding.new
  Windows_1254 = Encoding.new
  Windows_1255 = Encoding.new
  Windows_1256 = Encoding.new
  Windows_1257 = Encoding.new
  Windows_1258 = Encoding.new
  Windows_31J = Encoding.new
  Windows_874 = Encoding.new
  def self._load(arg0) end
  def self.aliases() end
  def self.compatible?(arg0, arg1) end
  def self.default_external() end
  def self.default_external=(arg0) end
  def self.default_internal() end
  def self.default_internal=(arg0) end
  def self.find(arg0) end
  def self.list() end
  def self.locale_charmap() end
  def self.name_list() end
  def _dump(*args) end
  def ascii_compatible?() end
  def dummy?() end
  def inspect() end
  def name() end
  def names() end
  def replicate(arg0) end
  def to_s() end
end
class EncodingError < StandardError
end
module Enumerable
  def all?(*args) end
  def any?(*args) end
  def chain(*args) end
  def chunk() end
  def chunk_while() end
  def collect() end
  def collect_concat() end
  def compact() end
  def count(*args) end
  def cycle(*args) end
  def detect(*args) end
  def drop(arg0) end
  def drop_while() end
  def each_cons(arg0) end
  def each_entry(*args) end
  def each_slice(arg0) end
  def each_with_index(*args) end
  def each_with_object(arg0) end
  def entries(*args) end
  def filter() end
  def filter_map() end
  def find(*args) end
  def find_all() end
  def find_index(*args) end
  def first(*args) end
  def flat_map() end
  def grep(arg0) end
  def grep_v(arg0) end
  def group_by() end
  def include?(arg0) end
  def inject(*args) end
  def lazy() end
  def map() end
  def max(*args) end
  def max_by(*args) end
  def member?(arg0) end
  def min(*args) end
  def min_by(*args) end
  def minmax() end
  def minmax_by() end
  def none?(*args) end
  def one?(*args) end
  def partition() end
  def reduce(*args) end
  def reject() end
  def reverse_each(*args) end
  def select() end
  def slice_after(*args) end
  def slice_before(*args) end
  def slice_when() end
  def sort() end
  def sort_by() end
  def sum(*args) end
  def take(arg0) end
  def take_while() end
  def tally(*args) end
  def to_a(*args) end
  def to_h(*args) end
  def uniq() end
  def zip(*args) end
end
class Enumerator
  include Enumerable
  def self.produce(*args) end
  def +(arg0) end
  def each(*args) end
  def each_with_index() end
  def each_with_object(arg0) end
  def feed(arg0) end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def inspect() end
  def next() end
  def next_values() end
  def peek() end
  def peek_values() end
  def rewind() end
  def size() end
  def with_index(*args) end
  def with_object(arg0) end
end
module Errno
end
class Exception
  def self.exception(*args) end
  def self.to_tty?() end
  def ==(arg0) end
  def backtrace() end
  def backtrace_locations() end
  def cause() end
  def exception(*args) end
  def full_message(*args) end
  def initialize(*args) end
  def inspect() end
  def message() end
  def method_missing(*args) end
  def respond_to?(*args) end
  def respond_to_missing?(arg0, arg1) end
  def set_backtrace(arg0) end
  def to_s() end
end
class FalseClass
  def &(arg0) end
  def ===(arg0) end
  def ^(arg0) end
  def inspect() end
  def to_s() end
  def |(arg0) end
end
class Fiber
  def self.blocking?() end
  def self.current() end
  def self.current_scheduler() end
  def self.schedule(*args) end
  def self.scheduler() end
  def self.set_scheduler(arg0) end
  def self.yield(*args) end
  def alive?() end
  def backtrace(*args) end
  def backtrace_locations(*args) end
  def blocking?() end
  def initialize(*args) end
  def inspect() end
  def raise(*args) end
  def resume(*args) end
  def to_s() end
  def transfer(*args) end
end
class FiberError < StandardError
end
class File < IO
  ALT_SEPARATOR = nil
  PATH_SEPARATOR = ":"
  SEPARATOR = "/"
  Separator = "/"
  def self.absolute_path(*args) end
  def self.absolute_path?(arg0) end
  def self.atime(arg0) end
  def self.basename(*args) end
  def self.birthtime(arg0) end
  def self.blockdev?(arg0) end
  def self.chardev?(arg0) end
  def self.chmod(*args) end
  def self.chown(*args) end
  def self.ctime(arg0) end
  def self.delete(*args) end
  def self.directory?(arg0) end
  def self.dirname(*args) end
  def self.empty?(arg0) end
  def self.executable?(arg0) end
  def self.executable_real?(arg0) end
  def self.exist?(arg0) end
  def self.exists?(arg0) end
  def self.expand_path(*args) end
  def self.extname(arg0) end
  def self.file?(arg0) end
  def self.fnmatch(*args) end
  def self.fnmatch?(*args) end
  def self.ftype(arg0) end
  def self.grpowned?(arg0) end
  def self.identical?(arg0, arg1) end
  def self.join(*args) end
  def self.lchmod(*args) end
  def self.lchown(*args) end
  def self.link(arg0, arg1) end
  def self.lstat(arg0) end
  def self.lutime(*args) end
  def self.mkfifo(*args) end
  def self.mtime(arg0) end
  def self.owned?(arg0) end
  def self.path(arg0) end
  def self.pipe?(arg0) end
  def self.readable?(arg0) end
  def self.readable_real?(arg0) end
  def self.readlink(arg0) end
  def self.realdirpath(*args) end
  def self.realpath(*args) end
  def self.rename(arg0, arg1) end
  def self.setgid?(arg0) end
  def self.setuid?(arg0) end
  def self.size(arg0) end
  def self.size?(arg0) end
  def self.socket?(arg0) end
  def self.split(arg0) end
  def self.stat(arg0) end
  def self.sticky?(arg0) end
  def self.symlink(arg0, arg1) end
  def self.symlink?(arg0) end
  def self.truncate(arg0, arg1) end
  def self.umask(*args) end
  def self.unlink(*args) end
  def self.utime(*args) end
  def self.world_readable?(arg0) end
  def self.world_writable?(arg0) end
  def self.writable?(arg0) end
  def self.writable_real?(arg0) end
  def self.zero?(arg0) end
  def atime() end
  def birthtime() end
  def chmod(arg0) end
  def chown(arg0, arg1) end
  def ctime() end
  def flock(arg0) end
  def initialize(*args) end
  def lstat() end
  def mtime() end
  def path() end
  def size() end
  def to_path() end
  def truncate(arg0) end
end
module FileTest
  def self.blockdev?(arg0) end
  def self.chardev?(arg0) end
  def self.directory?(arg0) end
  def self.empty?(arg0) end
  def self.executable?(arg0) end
  def self.executable_real?(arg0) end
  def self.exist?(arg0) end
  def self.exists?(arg0) end
  def self.file?(arg0) end
  def self.grpowned?(arg0) end
  def self.identical?(arg0, arg1) end
  def self.owned?(arg0) end
  def self.pipe?(arg0) end
  def self.readable?(arg0) end
  def self.readable_real?(arg0) end
  def self.setgid?(arg0) end
  def self.setuid?(arg0) end
  def self.size(arg0) end
  def self.size?(arg0) end
  def self.socket?(arg0) end
  def self.sticky?(arg0) end
  def self.symlink?(arg0) end
  def self.world_readable?(arg0) end
  def self.world_writable?(arg0) end
  def self.writable?(arg0) end
  def self.writable_real?(arg0) end
  def self.zero?(arg0) end
  def blockdev?(arg0) end
  def chardev?(arg0) end
  def directory?(arg0) end
  def empty?(arg0) end
  def executable?(arg0) end
  def executable_real?(arg0) end
  def exist?(arg0) end
  def exists?(arg0) end
  def file?(arg0) end
  def grpowned?(arg0) end
  def identical?(arg0, arg1) end
  def owned?(arg0) end
  def pipe?(arg0) end
  def readable?(arg0) end
  def readable_real?(arg0) end
  def setgid?(arg0) end
  def setuid?(arg0) end
  def size(arg0) end
  def size?(arg0) end
  def socket?(arg0) end
  def sticky?(arg0) end
  def symlink?(arg0) end
  def world_readable?(arg0) end
  def world_writable?(arg0) end
  def writable?(arg0) end
  def writable_real?(arg0) end
  def zero?(arg0) end
end
class Float < Numeric
  DIG = 15
  EPSILON = 2.220446049250313e-16
  INFINITY = Float.new
  MANT_DIG = 53
  MAX = 1.7976931348623157e+308
  MAX_10_EXP = 308
  MAX_EXP = 1024
  MIN = 2.2250738585072014e-308
  MIN_10_EXP = -307
  MIN_EXP = -1021
  NAN = Float.new
  RADIX = 2
  def % (arg0) end
  def *(arg0) end
  def **(arg0) end
  def +(arg0) end
  def -(arg0) end
  def -@() end
  def /(arg0) end
  def <(arg0) end
  def <=(arg0) end
  def <=>(arg0) end
  def ==(arg0) end
  def ===(arg0) end
  def >(arg0) end
  def >=(arg0) end
  def abs() end
  def angle() end
  def arg() end
  def ceil(*args) end
  def coerce(arg0) end
  def denominator() end
  def divmod(arg0) end
  def eql?(arg0) end
  def fdiv(arg0) end
  def finite?() end
  def floor(*args) end
  def hash() end
  def infinite?() end
  def inspect() end
  def magnitude() end
  def modulo(arg0) end
  def nan?() end
  def negative?() end
  def next_float() end
  def numerator() end
  def phase() end
  def positive?() end
  def prev_float() end
  def quo(arg0) end
  def rationalize(*args) end
  def round(*args) end
  def to_f() end
  def to_i() end
  def to_int() end
  def to_r() end
  def to_s() end
  def truncate(*args) end
  def zero?() end
end
class FloatDomainError < RangeError
end
class FrozenError < RuntimeError
  def initialize(*args) end
  def receiver() end
end
module GC
  INTERNAL_CONSTANTS = Hash.new
  OPTS = Array.new
  def self.auto_compact() end
  def self.auto_compact=(flag) end
  def self.compact() end
  def self.count() end
  def self.disable() end
  def self.enable() end
  def self.latest_compact_info() end
  def self.latest_gc_info(hash_or_key = nil) end
  def self.measure_total_time() end
  def self.measure_total_time=(flag) end
  def self.start(full_mark = nil, immediate_mark = nil, immediate_sweep = nil) end
  def self.stat(hash_or_key = nil) end
  def self.stress() end
  def self.stress=(flag) end
  def self.total_time() end
  def self.using_rvargc?() end
  def self.verify_compaction_references(toward = nil, double_heap = nil) end
  def self.verify_internal_consistency() end
  def self.verify_transient_heap_internal_consistency() end
  def garbage_collect(full_mark = nil, immediate_mark = nil, immediate_sweep = nil) end
end
class Hash
  include Enumerable
  def self.[](*args) end
  def self.ruby2_keywords_hash(arg0) end
  def self.ruby2_keywords_hash?(arg0) end
  def self.try_convert(arg0) end
  def <(arg0) end
  def <=(arg0) end
  def ==(arg0) end
  def >(arg0) end
  def >=(arg0) end
  def [](arg0) end
  def []=(arg0, arg1) end
  def any?(*args) end
  def assoc(arg0) end
  def clear() end
  def compact() end
  def compact!() end
  def compare_by_identity() end
  def compare_by_identity?() end
  def deconstruct_keys(arg0) end
  def default(*args) end
  def default=(arg0) end
  def default_proc() end
  def default_proc=(arg0) end
  def delete(arg0) end
  def delete_if() end
  def dig(*args) end
  def each() end
  def each_key() end
  def each_pair() end
  def each_value() end
  def empty?() end
  def eql?(arg0) end
  def except(*args) end
  def fetch(*args) end
  def fetch_values(*args) end
  def filter() end
  def filter!() end
  def flatten(*args) end
  def has_key?(arg0) end
  def has_value?(arg0) end
  def hash() end
  def include?(arg0) end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def inspect() end
  def invert() end
  def keep_if() end
  def key(arg0) end
  def key?(arg0) end
  def keys() end
  def length() end
  def member?(arg0) end
  def merge(*args) end
  def merge!(*args) end
  def rassoc(arg0) end
  def rehash() end
  def reject() end
  def reject!() end
  def replace(arg0) end
  def select() end
  def select!() end
  def shift() end
  def size() end
  def slice(*args) end
  def store(arg0, arg1) end
  def to_a() end
  def to_h() end
  def to_hash() end
  def to_proc() end
  def to_s() end
  def transform_keys(*args) end
  def transform_keys!(*args) end
  def transform_values() end
  def transform_values!() end
  def update(*args) end
  def value?(arg0) end
  def values() end
  def values_at(*args) end
end
class IO
  include File::Constants
  include Enumerable
  PRIORITY = 2
  READABLE = 1
  SEEK_CUR = 1
  SEEK_DATA = 3
  SEEK_END = 2
  SEEK_HOLE = 4
  SEEK_SET = 0
  WRITABLE = 4
  def self.binread(*args) end
  def self.binwrite(*args) end
  def self.copy_stream(*args) end
  def self.for_fd(*args) end
  def self.foreach(*args) end
  def self.new(*args) end
  def self.open(*args) end
  def self.pipe(*args) end
  def self.popen(*args) end
  def self.read(*args) end
  def self.readlines(*args) end
  def self.select(*args) end
  def self.sysopen(*args) end
  def self.try_convert(arg0) end
  def self.write(*args) end
  def <<(arg0) end
  def advise(*args) end
  def autoclose=(arg0) end
  def autoclose?() end
  def binmode() end
  def binmode?() end
  def close() end
  def close_on_exec=(arg0) end
  def close_on_exec?() end
  def close_read() end
  def close_write() end
  def closed?() end
  def each(*args) end
  def each_byte() end
  def each_char() end
  def each_codepoint() end
  def each_line(*args) end
  def eof() end
  def eof?() end
  def external_encoding() end
  def fcntl(*args) end
  def fdatasync() end
  def fileno() end
  def flush() end
  def fsync() end
  def getbyte() end
  def getc() end
  def gets(*args) end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def inspect() end
  def internal_encoding() end
  def ioctl(*args) end
  def isatty() end
  def lineno() end
  def lineno=(arg0) end
  def pid() end
  def pos() end
  def pos=(arg0) end
  def pread(*args) end
  def print(*args) end
  def printf(*args) end
  def putc(arg0) end
  def puts(*args) end
  def pwrite(arg0, arg1) end
  def read(*args) end
  def read_nonblock(len, buf = nil, exception = nil) end
  def readbyte() end
  def readchar() end
  def readline(*args) end
  def readlines(*args) end
  def readpartial(*args) end
  def reopen(*args) end
  def rewind() end
  def seek(*args) end
  def set_encoding(*args) end
  def set_encoding_by_bom() end
  def stat() end
  def sync() end
  def sync=(arg0) end
  def sysread(*args) end
  def sysseek(*args) end
  def syswrite(arg0) end
  def tell() end
  def to_i() end
  def to_io() end
  def tty?() end
  def ungetbyte(arg0) end
  def ungetc(arg0) end
  def write(*args) end
  def write_nonblock(buf, exception = nil) end
end
class IOError < StandardError
end
class IndexError < StandardError
end
class Interrupt < SignalException
  def initialize(*args) end
end
module Kernel
  def self.Array(arg0) end
  def self.Complex(*args) end
  def self.Float(arg, exception = nil) end
  def self.Hash(arg0) end
  def self.Integer(*args) end
  def self.Rational(*args) end
  def self.String(arg0) end
  def self.__callee__() end
  def self.__dir__() end
  def self.__method__() end
  def self.`(arg0) end
  def self.abort(*args) end
  def self.at_exit() end
  def self.autoload(arg0, arg1) end
  def self.autoload?(*args) end
  def self.binding() end
  def self.block_given?() end
  def self.caller(*args) end
  def self.caller_locations(*args) end
  def self.catch(*args) end
  def self.eval(*args) end
  def self.exec(*args) end
  def self.exit(*args) end
  def self.exit!(*args) end
  def self.fail(*args) end
  def self.fork() end
  def self.format(*args) end
  def self.gets(*args) end
  def self.global_variables() end
  def self.iterator?() end
  def self.lambda() end
  def self.load(*args) end
  def self.local_variables() end
  def self.loop() end
  def self.open(*args) end
  def self.p(*args) end
  def self.print(*args) end
  def self.printf(*args) end
  def self.proc() end
  def self.putc(arg0) end
  def self.puts(*args) end
  def self.raise(*args) end
  def self.rand(*args) end
  def self.readline(*args) end
  def self.readlines(*args) end
  def self.require(arg0) end
  def self.require_relative(arg0) end
  def self.select(*args) end
  def self.set_trace_func(arg0) end
  def self.sleep(*args) end
  def self.spawn(*args) end
  def self.sprintf(*args) end
  def self.srand(*args) end
  def self.syscall(*args) end
  def self.system(*args) end
  def self.test(*args) end
  def self.throw(*args) end
  def self.trace_var(*args) end
  def self.trap(*args) end
  def self.untrace_var(*args) end
  def self.warn(*msgs, uplevel = nil, category = nil) end
  def <=>(arg0) end
  def ===(arg0) end
  def =~(arg0) end
  def Array(arg0) end
  def Complex(*args) end
  def Float(arg, exception = nil) end
  def Hash(arg0) end
  def Integer(*args) end
  def Rational(*args) end
  def String(arg0) end
  def __callee__() end
  def __dir__() end
  def __method__() end
  def `(arg0) end
  def abort(*args) end
  def at_exit() end
  def autoload(arg0, arg1) end
  def autoload?(*args) end
  def binding() end
  def block_given?() end
  def caller(*args) end
  def caller_locations(*args) end
  def catch(*args) end
  def class() end
  def clone(freeze = nil) end
  def define_singleton_method(*args) end
  def display(*args) end
  def dup() end
  def enum_for(*args) end
  def eql?(arg0) end
  def eval(*args) end
  def exec(*args) end
  def exit(*args) end
  def exit!(*args) end
  def extend(*args) end
  def fail(*args) end
  def fork() end
  def format(*args) end
  def freeze() end
  def frozen?() end
  def gets(*args) end
  def global_variables() end
  def hash() end
  def initialize_clone(*args) end
  def initialize_copy(arg0) end
  def initialize_dup(arg0) end
  def inspect() end
  def instance_of?(arg0) end
  def instance_variable_defined?(arg0) end
  def instance_variable_get(arg0) end
  def instance_variable_set(arg0, arg1) end
  def instance_variables() end
  def is_a?(arg0) end
  def iterator?() end
  def itself() end
  def kind_of?(arg0) end
  def lambda() end
  def load(*args) end
  def local_variables() end
  def loop() end
  def method(arg0) end
  def methods(*args) end
  def nil?() end
  def object_id() end
  def open(*args) end
  def p(*args) end
  def pp(*objs) end
  def print(*args) end
  def printf(*args) end
  def private_methods(*args) end
  def proc() end
  def protected_methods(*args) end
  def public_method(arg0) end
  def public_methods(*args) end
  def public_send(*args) end
  def putc(arg0) end
  def puts(*args) end
  def raise(*args) end
  def rand(*args) end
  def readline(*args) end
  def readlines(*args) end
  def remove_instance_variable(arg0) end
  def require(arg0) end
  def require_relative(arg0) end
  def respond_to?(*args) end
  def respond_to_missing?(arg0, arg1) end
  def select(*args) end
  def send(*args) end
  def set_trace_func(arg0) end
  def singleton_class() end
  def singleton_method(arg0) end
  def singleton_methods(*args) end
  def sleep(*args) end
  def spawn(*args) end
  def sprintf(*args) end
  def srand(*args) end
  def syscall(*args) end
  def system(*args) end
  def taint() end
  def tainted?() end
  def tap() end
  def test(*args) end
  def then() end
  def throw(*args) end
  def to_enum(*args) end
  def to_s() end
  def trace_var(*args) end
  def trap(*args) end
  def trust() end
  def untaint() end
  def untrace_var(*args) end
  def untrust() end
  def untrusted?() end
  def warn(*msgs, uplevel = nil, category = nil) end
  def yield_self() end
end
class KeyError < IndexError
  def initialize(*args) end
  def key() end
  def receiver() end
end
class LoadError < ScriptError
  def path() end
end
class LocalJumpError < StandardError
  def exit_value() end
  def reason() end
end
module Marshal
  MAJOR_VERSION = 4
  MINOR_VERSION = 8
  def self.dump(*args) end
  def self.load(source, proc = nil, freeze = nil) end
  def self.restore(source, proc = nil, freeze = nil) end
  def dump(*args) end
end
class MatchData
  def ==(arg0) end
  def [](*args) end
  def begin(arg0) end
  def captures() end
  def end(arg0) end
  def eql?(arg0) end
  def hash() end
  def initialize_copy(arg0) end
  def inspect() end
  def length() end
  def match(arg0) end
  def match_length(arg0) end
  def named_captures() end
  def names() end
  def offset(arg0) end
  def post_match() end
  def pre_match() end
  def regexp() end
  def size() end
  def string() end
  def to_a() end
  def to_s() end
  def values_at(*args) end
end
module Math
  E = 2.718281828459045
  PI = 3.141592653589793
  def self.acos(arg0) end
  def self.acosh(arg0) end
  def self.asin(arg0) end
  def self.asinh(arg0) end
  def self.atan(arg0) end
  def self.atan2(arg0, arg1) end
  def self.atanh(arg0) end
  def self.cbrt(arg0) end
  def self.cos(arg0) end
  def self.cosh(arg0) end
  def self.erf(arg0) end
  def self.erfc(arg0) end
  def self.exp(arg0) end
  def self.frexp(arg0) end
  def self.gamma(arg0) end
  def self.hypot(arg0, arg1) end
  def self.ldexp(arg0, arg1) end
  def self.lgamma(arg0) end
  def self.log(*args) end
  def self.log10(arg0) end
  def self.log2(arg0) end
  def self.sin(arg0) end
  def self.sinh(arg0) end
  def self.sqrt(arg0) end
  def self.tan(arg0) end
  def self.tanh(arg0) end
  def acos(arg0) end
  def acosh(arg0) end
  def asin(arg0) end
  def asinh(arg0) end
  def atan(arg0) end
  def atan2(arg0, arg1) end
  def atanh(arg0) end
  def cbrt(arg0) end
  def cos(arg0) end
  def cosh(arg0) end
  def erf(arg0) end
  def erfc(arg0) end
  def exp(arg0) end
  def frexp(arg0) end
  def gamma(arg0) end
  def hypot(arg0, arg1) end
  def ldexp(arg0, arg1) end
  def lgamma(arg0) end
  def log(*args) end
  def log10(arg0) end
  def log2(arg0) end
  def sin(arg0) end
  def sinh(arg0) end
  def sqrt(arg0) end
  def tan(arg0) end
  def tanh(arg0) end
end
class Method
  def <<(arg0) end
  def ==(arg0) end
  def ===(*args) end
  def >>(arg0) end
  def [](*args) end
  def arity() end
  def call(*args) end
  def clone() end
  def curry(*args) end
  def eql?(arg0) end
  def hash() end
  def inspect() end
  def name() end
  def original_name() end
  def owner() end
  def parameters() end
  def private?() end
  def protected?() end
  def public?() end
  def receiver() end
  def source_location() end
  def super_method() end
  def to_proc() end
  def to_s() end
  def unbind() end
end
class Module
  def self.constants(*args) end
  def self.nesting() end
  def self.used_modules() end
  def <(arg0) end
  def <=(arg0) end
  def <=>(arg0) end
  def ==(arg0) end
  def ===(arg0) end
  def >(arg0) end
  def >=(arg0) end
  def alias_method(arg0, arg1) end
  def ancestors() end
  def append_features(arg0) end
  def attr(*args) end
  def attr_accessor(*args) end
  def attr_reader(*args) end
  def attr_writer(*args) end
  def autoload(arg0, arg1) end
  def autoload?(*args) end
  def class_eval(*args) end
  def class_exec(*args) end
  def class_variable_defined?(arg0) end
  def class_variable_get(arg0) end
  def class_variable_set(arg0, arg1) end
  def class_variables(*args) end
  def const_defined?(*args) end
  def const_get(*args) end
  def const_missing(arg0) end
  def const_set(arg0, arg1) end
  def const_source_location(*args) end
  def constants(*args) end
  def define_method(*args) end
  def deprecate_constant(*args) end
  def extend_object(arg0) end
  def extended(arg0) end
  def freeze() end
  def include(*args) end
  def include?(arg0) end
  def included(arg0) end
  def included_modules() end
  def initialize() end
  def initialize_clone(*args) end
  def initialize_copy(arg0) end
  def inspect() end
  def instance_method(arg0) end
  def instance_methods(*args) end
  def method_added(arg0) end
  def method_defined?(*args) end
  def method_removed(arg0) end
  def method_undefined(arg0) end
  def module_eval(*args) end
  def module_exec(*args) end
  def module_function(*args) end
  def name() end
  def prepend(*args) end
  def prepend_features(arg0) end
  def prepended(arg0) end
  def private(*args) end
  def private_class_method(*args) end
  def private_constant(*args) end
  def private_instance_methods(*args) end
  def private_method_defined?(*args) end
  def protected(*args) end
  def protected_instance_methods(*args) end
  def protected_method_defined?(*args) end
  def public(*args) end
  def public_class_method(*args) end
  def public_constant(*args) end
  def public_instance_method(arg0) end
  def public_instance_methods(*args) end
  def public_method_defined?(*args) end
  def refine(arg0) end
  def remove_class_variable(arg0) end
  def remove_const(arg0) end
  def remove_method(*args) end
  def ruby2_keywords(*args) end
  def singleton_class?() end
  def to_s() end
  def undef_method(*args) end
  def using(arg0) end
end
class Thread::Mutex
  def initialize() end
  def lock() end
  def locked?() end
  def owned?() end
  def sleep(*args) end
  def synchronize() end
  def try_lock() end
  def unlock() end
end
class NameError < StandardError
  def initialize(*args) end
  def local_variables() end
  def name() end
  def receiver() end
end
class NilClass
  def &(arg0) end
  def ===(arg0) end
  def =~(arg0) end
  def ^(arg0) end
  def inspect() end
  def nil?() end
  def rationalize(*args) end
  def to_a() end
  def to_c() end
  def to_f() end
  def to_h() end
  def to_i() end
  def to_r() end
  def to_s() end
  def |(arg0) end
end
class NoMatchingPatternError < StandardError
end
class NoMatchingPatternKeyError < NoMatchingPatternError
  def initialize(*args) end
  def key() end
  def matchee() end
end
class NoMemoryError < Exception
end
class NoMethodError < NameError
  def args() end
  def initialize(*args) end
  def private_call?() end
end
class NotImplementedError < ScriptError
end
class Numeric
  include Comparable
  def % (arg0) end
  def +@() end
  def -@() end
  def <=>(arg0) end
  def abs() end
  def abs2() end
  def angle() end
  def arg() end
  def ceil(*args) end
  def clone(*args) end
  def coerce(arg0) end
  def conj() end
  def conjugate() end
  def denominator() end
  def div(arg0) end
  def divmod(arg0) end
  def dup() end
  def eql?(arg0) end
  def fdiv(arg0) end
  def finite?() end
  def floor(*args) end
  def i() end
  def imag() end
  def imaginary() end
  def infinite?() end
  def integer?() end
  def magnitude() end
  def modulo(arg0) end
  def negative?() end
  def nonzero?() end
  def numerator() end
  def phase() end
  def polar() end
  def positive?() end
  def quo(arg0) end
  def real() end
  def real?() end
  def rect() end
  def rectangular() end
  def remainder(arg0) end
  def round(*args) end
  def singleton_method_added(arg0) end
  def step(*args) end
  def to_c() end
  def to_int() end
  def truncate(*args) end
  def zero?() end
end
class Object < BasicObject
  include Kernel
  ARGF = Object.new
  ARGV = Array.new
  ENV = Object.new
  RUBY_COPYRIGHT = "ruby - Copyright (C) 1993-2022 Yukihiro Matsumoto"
  RUBY_DESCRIPTION = "ruby 3.1.2p20 (2022-04-12 revision 4491bb740a) [x86_64-linux-gnu]"
  RUBY_ENGINE = "ruby"
  RUBY_ENGINE_VERSION = "3.1.2"
  RUBY_PATCHLEVEL = 20
  RUBY_PLATFORM = "x86_64-linux-gnu"
  RUBY_RELEASE_DATE = "2022-04-12"
  RUBY_REVISION = "4491bb740a9506d76391ac44bb2fe6e483fec952"
  RUBY_VERSION = "3.1.2"
  STDERR = IO.new
  STDIN = IO.new
  STDOUT = IO.new
  TOPLEVEL_BINDING = Binding.new
end
module ObjectSpace
  def self._id2ref(arg0) end
  def self.count_objects(*args) end
  def self.define_finalizer(*args) end
  def self.each_object(*args) end
  def self.garbage_collect(full_mark = nil, immediate_mark = nil, immediate_sweep = nil) end
  def self.undefine_finalizer(arg0) end
  def _id2ref(arg0) end
  def count_objects(*args) end
  def define_finalizer(*args) end
  def each_object(*args) end
  def garbage_collect(full_mark = nil, immediate_mark = nil, immediate_sweep = nil) end
  def undefine_finalizer(arg0) end
end
class Proc
  def self.new(*args) end
  def <<(arg0) end
  def ==(arg0) end
  def ===(*args) end
  def >>(arg0) end
  def [](*args) end
  def arity() end
  def binding() end
  def call(*args) end
  def clone() end
  def curry(*args) end
  def dup() end
  def eql?(arg0) end
  def hash() end
  def inspect() end
  def lambda?() end
  def parameters() end
  def ruby2_keywords() end
  def source_location() end
  def to_proc() end
  def to_s() end
  def yield(*args) end
end
module Process
  CLOCK_BOOTTIME = 7
  CLOCK_BOOTTIME_ALARM = 9
  CLOCK_MONOTONIC = 1
  CLOCK_MONOTONIC_COARSE = 6
  CLOCK_MONOTONIC_RAW = 4
  CLOCK_PROCESS_CPUTIME_ID = 2
  CLOCK_REALTIME = 0
  CLOCK_REALTIME_ALARM = 8
  CLOCK_REALTIME_COARSE = 5
  CLOCK_TAI = 11
  CLOCK_THREAD_CPUTIME_ID = 3
  PRIO_PGRP = 1
  PRIO_PROCESS = 0
  PRIO_USER = 2
  RLIMIT_AS = 9
  RLIMIT_CORE = 4
  RLIMIT_CPU = 0
  RLIMIT_DATA = 2
  RLIMIT_FSIZE = 1
  RLIMIT_MEMLOCK = 8
  RLIMIT_MSGQUEUE = 12
  RLIMIT_NICE = 13
  RLIMIT_NOFILE = 7
  RLIMIT_NPROC = 6
  RLIMIT_RSS = 5
  RLIMIT_RTPRIO = 14
  RLIMIT_RTTIME = 15
  RLIMIT_SIGPENDING = 11
  RLIMIT_STACK = 3
  RLIM_INFINITY = 18446744073709551615
  RLIM_SAVED_CUR = 18446744073709551615
  RLIM_SAVED_MAX = 18446744073709551615
  WNOHANG = 1
  WUNTRACED = 2
  def self._fork() end
  def self.abort(*args) end
  def self.argv0() end
  def self.clock_getres(*args) end
  def self.clock_gettime(*args) end
  def self.daemon(*args) end
  def self.detach(arg0) end
  def self.egid() end
  def self.egid=(arg0) end
  def self.euid() end
  def self.euid=(arg0) end
  def self.exec(*args) end
  def self.exit(*args) end
  def self.exit!(*args) end
  def self.fork() end
  def self.getpgid(arg0) end
  def self.getpgrp() end
  def self.getpriority(arg0, arg1) end
  def self.getrlimit(arg0) end
  def self.getsid(*args) end
  def self.gid() end
  def self.gid=(arg0) end
  def self.groups() end
  def self.groups=(arg0) end
  def self.initgroups(arg0, arg1) end
  def self.kill(*args) end
  def self.last_status() end
  def self.maxgroups() end
  def self.maxgroups=(arg0) end
  def self.pid() end
  def self.ppid() end
  def self.setpgid(arg0, arg1) end
  def self.setpgrp() end
  def self.setpriority(arg0, arg1, arg2) end
  def self.setproctitle(arg0) end
  def self.setrlimit(*args) end
  def self.setsid() end
  def self.spawn(*args) end
  def self.times() end
  def self.uid() end
  def self.uid=(arg0) end
  def self.wait(*args) end
  def self.wait2(*args) end
  def self.waitall() end
  def self.waitpid(*args) end
  def self.waitpid2(*args) end
  def argv0() end
  def clock_getres(*args) end
  def clock_gettime(*args) end
  def daemon(*args) end
  def detach(arg0) end
  def egid() end
  def egid=(arg0) end
  def euid() end
  def euid=(arg0) end
  def getpgid(arg0) end
  def getpgrp() end
  def getpriority(arg0, arg1) end
  def getrlimit(arg0) end
  def getsid(*args) end
  def gid() end
  def gid=(arg0) end
  def groups() end
  def groups=(arg0) end
  def initgroups(arg0, arg1) end
  def kill(*args) end
  def maxgroups() end
  def maxgroups=(arg0) end
  def pid() end
  def ppid() end
  def setpgid(arg0, arg1) end
  def setpgrp() end
  def setpriority(arg0, arg1, arg2) end
  def setproctitle(arg0) end
  def setrlimit(*args) end
  def setsid() end
  def times() end
  def uid() end
  def uid=(arg0) end
  def wait(*args) end
  def wait2(*args) end
  def waitall() end
  def waitpid(*args) end
  def waitpid2(*args) end
end
class Thread::Queue
  def <<(arg0) end
  def clear() end
  def close() end
  def closed?() end
  def deq(*args) end
  def empty?() end
  def enq(arg0) end
  def initialize(*args) end
  def length() end
  def marshal_dump() end
  def num_waiting() end
  def pop(*args) end
  def push(arg0) end
  def shift(*args) end
  def size() end
end
class Ractor
  def self.count() end
  def self.current() end
  def self.main() end
  def self.make_shareable(obj, copy = nil) end
  def self.new(*args, name = nil, &block) end
  def self.receive() end
  def self.receive_if(&b) end
  def self.recv() end
  def self.select(*ractors, yield_value = nil, move = nil) end
  def self.shareable?(obj) end
  def self.yield(obj, move = nil) end
  def <<(obj, move = nil) end
  def [](sym) end
  def []=(sym, val) end
  def close_incoming() end
  def close_outgoing() end
  def inspect() end
  def name() end
  def receive() end
  def receive_if(&b) end
  def recv() end
  def send(obj, move = nil) end
  def take() end
  def to_s() end
end
class Random < Random::Base
  def self.bytes(arg0) end
  def self.new_seed() end
  def self.rand(*args) end
  def self.seed() end
  def self.srand(*args) end
  def self.urandom(arg0) end
  def ==(arg0) end
  def initialize_copy(arg0) end
  def left() end
  def marshal_dump() end
  def marshal_load(arg0) end
  def state() end
end
class Range
  include Enumerable
  def % (arg0) end
  def ==(arg0) end
  def ===(arg0) end
  def begin() end
  def bsearch() end
  def count(*args) end
  def cover?(arg0) end
  def each() end
  def end() end
  def entries() end
  def eql?(arg0) end
  def exclude_end?() end
  def first(*args) end
  def hash() end
  def include?(arg0) end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def inspect() end
  def last(*args) end
  def max(*args) end
  def member?(arg0) end
  def min(*args) end
  def minmax() end
  def size() end
  def step(*args) end
  def to_a() end
  def to_s() end
end
class RangeError < StandardError
end
class Rational < Numeric
  def *(arg0) end
  def **(arg0) end
  def +(arg0) end
  def -(arg0) end
  def -@() end
  def /(arg0) end
  def <=>(arg0) end
  def ==(arg0) end
  def abs() end
  def ceil(*args) end
  def coerce(arg0) end
  def denominator() end
  def fdiv(arg0) end
  def floor(*args) end
  def hash() end
  def inspect() end
  def magnitude() end
  def marshal_dump() end
  def negative?() end
  def numerator() end
  def positive?() end
  def quo(arg0) end
  def rationalize(*args) end
  def round(*args) end
  def to_f() end
  def to_i() end
  def to_r() end
  def to_s() end
  def truncate(*args) end
end
class Refinement < Module
  def import_methods(*args) end
end
class Regexp
  EXTENDED = 2
  FIXEDENCODING = 16
  IGNORECASE = 1
  MULTILINE = 4
  NOENCODING = 32
  def self.compile(*args) end
  def self.escape(arg0) end
  def self.last_match(*args) end
  def self.quote(arg0) end
  def self.try_convert(arg0) end
  def self.union(*args) end
  def ==(arg0) end
  def ===(arg0) end
  def =~(arg0) end
  def casefold?() end
  def encoding() end
  def eql?(arg0) end
  def fixed_encoding?() end
  def hash() end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def inspect() end
  def match(*args) end
  def match?(*args) end
  def named_captures() end
  def names() end
  def options() end
  def source() end
  def to_s() end
  def ~() end
end
class RegexpError < StandardError
end
class RubyVM
  DEFAULT_PARAMS = Hash.new
  INSTRUCTION_NAMES = Array.new
  OPTS = Array.new
  def self.keep_script_lines() end
  def self.keep_script_lines=(arg0) end
  def self.stat(*args) end
end
class RuntimeError < StandardError
end
class ScriptError < Exception
end
class SecurityError < Exception
end
module Signal
  def self.list() end
  def self.signame(arg0) end
  def self.trap(*args) end
  def list() end
  def signame(arg0) end
  def trap(*args) end
end
class SignalException < Exception
  def initialize(*args) end
  def signm() end
  def signo() end
end
class Thread::SizedQueue < Thread::Queue
  def <<(*args) end
  def clear() end
  def close() end
  def deq(*args) end
  def empty?() end
  def enq(*args) end
  def initialize(arg0) end
  def length() end
  def max() end
  def max=(arg0) end
  def num_waiting() end
  def pop(*args) end
  def push(*args) end
  def shift(*args) end
  def size() end
end
class StandardError < Exception
end
class StopIteration < IndexError
  def result() end
end
class String
  include Comparable
  def self.try_convert(arg0) end
  def % (arg0) end
  def *(arg0) end
  def +(arg0) end
  def +@() end
  def -@() end
  def <<(arg0) end
  def <=>(arg0) end
  def ==(arg0) end
  def ===(arg0) end
  def =~(arg0) end
  def [](*args) end
  def []=(*args) end
  def ascii_only?() end
  def b() end
  def bytes() end
  def bytesize() end
  def byteslice(*args) end
  def capitalize(*args) end
  def capitalize!(*args) end
  def casecmp(arg0) end
  def casecmp?(arg0) end
  def center(*args) end
  def chars() end
  def chomp(*args) end
  def chomp!(*args) end
  def chop() end
  def chop!() end
  def chr() end
  def clear() end
  def codepoints() end
  def concat(*args) end
  def count(*args) end
  def crypt(arg0) end
  def delete(*args) end
  def delete!(*args) end
  def delete_prefix(arg0) end
  def delete_prefix!(arg0) end
  def delete_suffix(arg0) end
  def delete_suffix!(arg0) end
  def downcase(*args) end
  def downcase!(*args) end
  def dump() end
  def each_byte() end
  def each_char() end
  def each_codepoint() end
  def each_grapheme_cluster() end
  def each_line(*args) end
  def empty?() end
  def encode(*args) end
  def encode!(*args) end
  def encoding() end
  def end_with?(*args) end
  def eql?(arg0) end
  def force_encoding(arg0) end
  def freeze() end
  def getbyte(arg0) end
  def grapheme_clusters() end
  def gsub(*args) end
  def gsub!(*args) end
  def hash() end
  def hex() end
  def include?(arg0) end
  def index(*args) end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def insert(arg0, arg1) end
  def inspect() end
  def intern() end
  def length() end
  def lines(*args) end
  def ljust(*args) end
  def lstrip() end
  def lstrip!() end
  def match(*args) end
  def match?(*args) end
  def next() end
  def next!() end
  def oct() end
  def ord() end
  def partition(arg0) end
  def prepend(*args) end
  def replace(arg0) end
  def reverse() end
  def reverse!() end
  def rindex(*args) end
  def rjust(*args) end
  def rpartition(arg0) end
  def rstrip() end
  def rstrip!() end
  def scan(arg0) end
  def scrub(*args) end
  def scrub!(*args) end
  def setbyte(arg0, arg1) end
  def size() end
  def slice(*args) end
  def slice!(*args) end
  def split(*args) end
  def squeeze(*args) end
  def squeeze!(*args) end
  def start_with?(*args) end
  def strip() end
  def strip!() end
  def sub(*args) end
  def sub!(*args) end
  def succ() end
  def succ!() end
  def sum(*args) end
  def swapcase(*args) end
  def swapcase!(*args) end
  def to_c() end
  def to_f() end
  def to_i(*args) end
  def to_r() end
  def to_s() end
  def to_str() end
  def to_sym() end
  def tr(arg0, arg1) end
  def tr!(arg0, arg1) end
  def tr_s(arg0, arg1) end
  def tr_s!(arg0, arg1) end
  def undump() end
  def unicode_normalize(*args) end
  def unicode_normalize!(*args) end
  def unicode_normalized?(*args) end
  def unpack(fmt, offset = nil) end
  def unpack1(fmt, offset = nil) end
  def upcase(*args) end
  def upcase!(*args) end
  def upto(*args) end
  def valid_encoding?() end
end
class Struct
  include Enumerable
  def self.new(*args) end
  def ==(arg0) end
  def [](arg0) end
  def []=(arg0, arg1) end
  def deconstruct() end
  def deconstruct_keys(arg0) end
  def dig(*args) end
  def each() end
  def each_pair() end
  def eql?(arg0) end
  def filter(*args) end
  def hash() end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def inspect() end
  def length() end
  def members() end
  def select(*args) end
  def size() end
  def to_a() end
  def to_h() end
  def to_s() end
  def values() end
  def values_at(*args) end
end
class Symbol
  include Comparable
  def self.all_symbols() end
  def <=>(arg0) end
  def ==(arg0) end
  def ===(arg0) end
  def =~(arg0) end
  def [](*args) end
  def capitalize(*args) end
  def casecmp(arg0) end
  def casecmp?(arg0) end
  def downcase(*args) end
  def empty?() end
  def encoding() end
  def end_with?(*args) end
  def id2name() end
  def inspect() end
  def intern() end
  def length() end
  def match(*args) end
  def match?(*args) end
  def name() end
  def next() end
  def size() end
  def slice(*args) end
  def start_with?(*args) end
  def succ() end
  def swapcase(*args) end
  def to_proc() end
  def to_s() end
  def to_sym() end
  def upcase(*args) end
end
class SyntaxError < ScriptError
  def initialize(*args) end
end
class SystemCallError < StandardError
  def self.===(arg0) end
  def errno() end
  def initialize(*args) end
end
class SystemExit < Exception
  def initialize(*args) end
  def status() end
  def success?() end
end
class SystemStackError < Exception
end
class Thread
  def self.abort_on_exception() end
  def self.abort_on_exception=(arg0) end
  def self.current() end
  def self.exit() end
  def self.fork(*args) end
  def self.handle_interrupt(arg0) end
  def self.ignore_deadlock() end
  def self.ignore_deadlock=(arg0) end
  def self.kill(arg0) end
  def self.list() end
  def self.main() end
  def self.new(*args) end
  def self.pass() end
  def self.pending_interrupt?(*args) end
  def self.report_on_exception() end
  def self.report_on_exception=(arg0) end
  def self.start(*args) end
  def self.stop() end
  def [](arg0) end
  def []=(arg0, arg1) end
  def abort_on_exception() end
  def abort_on_exception=(arg0) end
  def add_trace_func(arg0) end
  def alive?() end
  def backtrace(*args) end
  def backtrace_locations(*args) end
  def exit() end
  def fetch(*args) end
  def group() end
  def initialize(*args) end
  def inspect() end
  def join(*args) end
  def key?(arg0) end
  def keys() end
  def kill() end
  def name() end
  def name=(arg0) end
  def native_thread_id() end
  def pending_interrupt?(*args) end
  def priority() end
  def priority=(arg0) end
  def raise(*args) end
  def report_on_exception() end
  def report_on_exception=(arg0) end
  def run() end
  def set_trace_func(arg0) end
  def status() end
  def stop?() end
  def terminate() end
  def thread_variable?(arg0) end
  def thread_variable_get(arg0) end
  def thread_variable_set(arg0, arg1) end
  def thread_variables() end
  def to_s() end
  def value() end
  def wakeup() end
end
class ThreadError < StandardError
end
class ThreadGroup
  Default = ThreadGroup.new
  def add(arg0) end
  def enclose() end
  def enclosed?() end
  def list() end
end
class Time
  include Comparable
  def self.at(time, subsec = nil, unit = nil, arg3 = nil) end
  def self.gm(*args) end
  def self.local(*args) end
  def self.mktime(*args) end
  def self.now(arg0 = nil) end
  def self.utc(*args) end
  def +(arg0) end
  def -(arg0) end
  def <=>(arg0) end
  def _dump(*args) end
  def asctime() end
  def ceil(*args) end
  def ctime() end
  def day() end
  def dst?() end
  def eql?(arg0) end
  def floor(*args) end
  def friday?() end
  def getgm() end
  def getlocal(*args) end
  def getutc() end
  def gmt?() end
  def gmt_offset() end
  def gmtime() end
  def gmtoff() end
  def hash() end
  def hour() end
  def initialize(year = nil, mon = nil, mday = nil, hour = nil, min = nil, sec = nil, zone = nil, arg7 = nil) end
  def initialize_copy(arg0) end
  def inspect() end
  def isdst() end
  def localtime(*args) end
  def mday() end
  def min() end
  def mon() end
  def monday?() end
  def month() end
  def nsec() end
  def round(*args) end
  def saturday?() end
  def sec() end
  def strftime(arg0) end
  def subsec() end
  def sunday?() end
  def thursday?() end
  def to_a() end
  def to_f() end
  def to_i() end
  def to_r() end
  def to_s() end
  def tuesday?() end
  def tv_nsec() end
  def tv_sec() end
  def tv_usec() end
  def usec() end
  def utc() end
  def utc?() end
  def utc_offset() end
  def wday() end
  def wednesday?() end
  def yday() end
  def year() end
  def zone() end
end
class TracePoint
  def self.allow_reentry() end
  def self.new(*events) end
  def self.stat() end
  def self.trace(*events) end
  def binding() end
  def callee_id() end
  def defined_class() end
  def disable() end
  def enable(target = nil, target_line = nil, target_thread = nil) end
  def enabled?() end
  def eval_script() end
  def event() end
  def inspect() end
  def instruction_sequence() end
  def lineno() end
  def method_id() end
  def parameters() end
  def path() end
  def raised_exception() end
  def return_value() end
  def self() end
end
class TrueClass
  def &(arg0) end
  def ===(arg0) end
  def ^(arg0) end
  def inspect() end
  def to_s() end
  def |(arg0) end
end
class TypeError < StandardError
end
class UnboundMethod
  def ==(arg0) end
  def arity() end
  def bind(arg0) end
  def bind_call(*args) end
  def clone() end
  def eql?(arg0) end
  def hash() end
  def inspect() end
  def name() end
  def original_name() end
  def owner() end
  def parameters() end
  def private?() end
  def protected?() end
  def public?() end
  def source_location() end
  def super_method() end
  def to_s() end
end
class UncaughtThrowError < ArgumentError
  def initialize(*args) end
  def tag() end
  def to_s() end
  def value() end
end
module UnicodeNormalize
end
module Warning
  def self.[](arg0) end
  def self.[]=(arg0, arg1) end
  def warn(*args) end
end
class ZeroDivisionError < StandardError
end
class Encoding::CompatibilityError < EncodingError
end
class Encoding::Converter
  AFTER_OUTPUT = 131072
  CRLF_NEWLINE_DECORATOR = 4096
  CR_NEWLINE_DECORATOR = 8192
  INVALID_MASK = 15
  INVALID_REPLACE = 2
  PARTIAL_INPUT = 65536
  UNDEF_HEX_CHARREF = 48
  UNDEF_MASK = 240
  UNDEF_REPLACE = 32
  UNIVERSAL_NEWLINE_DECORATOR = 256
  XML_ATTR_CONTENT_DECORATOR = 32768
  XML_ATTR_QUOTE_DECORATOR = 1048576
  XML_TEXT_DECORATOR = 16384
  def self.asciicompat_encoding(arg0) end
  def self.search_convpath(*args) end
  def ==(arg0) end
  def convert(arg0) end
  def convpath() end
  def destination_encoding() end
  def finish() end
  def initialize(*args) end
  def insert_output(arg0) end
  def inspect() end
  def last_error() end
  def primitive_convert(*args) end
  def primitive_errinfo() end
  def putback(*args) end
  def replacement() end
  def replacement=(arg0) end
  def source_encoding() end
end
class Encoding::ConverterNotFoundError < EncodingError
end
class Encoding::InvalidByteSequenceError < EncodingError
  def destination_encoding() end
  def destination_encoding_name() end
  def error_bytes() end
  def incomplete_input?() end
  def readagain_bytes() end
  def source_encoding() end
  def source_encoding_name() end
end
class Encoding::UndefinedConversionError < EncodingError
  def destination_encoding() end
  def destination_encoding_name() end
  def error_char() end
  def source_encoding() end
  def source_encoding_name() end
end
class Enumerator::ArithmeticSequence < Enumerator
  def ==(arg0) end
  def ===(arg0) end
  def begin() end
  def each() end
  def end() end
  def eql?(arg0) end
  def exclude_end?() end
  def first(*args) end
  def hash() end
  def inspect() end
  def last(*args) end
  def size() end
  def step() end
end
class Enumerator::Chain < Enumerator
  def each(*args) end
  def initialize(*args) end
  def initialize_copy(arg0) end
  def inspect() end
  def rewind() end
  def size() end
end
class Enumerator::Generator
  include Enumerable
  def each(*args) end
  def initialize(*args) end
  def initialize_copy(arg0) end
end
class Enumerator::Lazy < Enumerator
  def _enumerable_collect() end
  def _enumerable_collect_concat() end
  def _enumerable_drop(arg0) end
  def _enumerable_drop_while() end
  def _enumerable_filter() end
  def _enumerable_filter_map() end
  def _enumerable_find_all() end
  def _enumerable_flat_map() end
  def _enumerable_grep(arg0) end
  def _enumerable_grep_v(arg0) end
  def _enumerable_map() end
  def _enumerable_reject() end
  def _enumerable_select() end
  def _enumerable_take(arg0) end
  def _enumerable_take_while() end
  def _enumerable_uniq() end
  def _enumerable_with_index(*args) end
  def _enumerable_zip(*args) end
  def chunk(*args) end
  def chunk_while(*args) end
  def collect() end
  def collect_concat() end
  def compact() end
  def drop(arg0) end
  def drop_while() end
  def eager() end
  def enum_for(*args) end
  def filter() end
  def filter_map() end
  def find_all() end
  def flat_map() end
  def force(*args) end
  def grep(arg0) end
  def grep_v(arg0) end
  def initialize(*args) end
  def lazy() end
  def map() end
  def reject() end
  def select() end
  def slice_after(*args) end
  def slice_before(*args) end
  def slice_when(*args) end
  def take(arg0) end
  def take_while() end
  def to_enum(*args) end
  def uniq() end
  def with_index(*args) end
  def zip(*args) end
end
class Enumerator::Producer
  def each() end
end
class Enumerator::Yielder
  def <<(arg0) end
  def initialize() end
  def to_proc() end
  def yield(*args) end
end
class Errno::E2BIG < SystemCallError
  Errno = 7
end
class Errno::EACCES < SystemCallError
  Errno = 13
end
class Errno::EADDRINUSE < SystemCallError
  Errno = 98
end
class Errno::EADDRNOTAVAIL < SystemCallError
  Errno = 99
end
class Errno::EADV < SystemCallError
  Errno = 68
end
class Errno::EAFNOSUPPORT < SystemCallError
  Errno = 97
end
class Errno::EAGAIN < SystemCallError
  Errno = 11
end
class Errno::EALREADY < SystemCallError
  Errno = 114
end
class Errno::NOERROR < SystemCallError
  Errno = 0
end
class Errno::EBADE < SystemCallError
  Errno = 52
end
class Errno::EBADF < SystemCallError
  Errno = 9
end
class Errno::EBADFD < SystemCallError
  Errno = 77
end
class Errno::EBADMSG < SystemCallError
  Errno = 74
end
class Errno::EBADR < SystemCallError
  Errno = 53
end
class Errno::EBADRQC < SystemCallError
  Errno = 56
end
class Errno::EBADSLT < SystemCallError
  Errno = 57
end
class Errno::EBFONT < SystemCallError
  Errno = 59
end
class Errno::EBUSY < SystemCallError
  Errno = 16
end
class Errno::ECANCELED < SystemCallError
  Errno = 125
end
class Errno::ECHILD < SystemCallError
  Errno = 10
end
class Errno::ECHRNG < SystemCallError
  Errno = 44
end
class Errno::ECOMM < SystemCallError
  Errno = 70
end
class Errno::ECONNABORTED < SystemCallError
  Errno = 103
end
class Errno::ECONNREFUSED < SystemCallError
  Errno = 111
end
class Errno::ECONNRESET < SystemCallError
  Errno = 104
end
class Errno::EDEADLK < SystemCallError
  Errno = 35
end
class Errno::EDESTADDRREQ < SystemCallError
  Errno = 89
end
class Errno::EDOM < SystemCallError
  Errno = 33
end
class Errno::EDOTDOT < SystemCallError
  Errno = 73
end
class Errno::EDQUOT < SystemCallError
  Errno = 122
end
class Errno::EEXIST < SystemCallError
  Errno = 17
end
class Errno::EFAULT < SystemCallError
  Errno = 14
end
class Errno::EFBIG < SystemCallError
  Errno = 27
end
class Errno::EHOSTDOWN < SystemCallError
  Errno = 112
end
class Errno::EHOSTUNREACH < SystemCallError
  Errno = 113
end
class Errno::EHWPOISON < SystemCallError
  Errno = 133
end
class Errno::EIDRM < SystemCallError
  Errno = 43
end
class Errno::EILSEQ < SystemCallError
  Errno = 84
end
class Errno::EINPROGRESS < SystemCallError
  Errno = 115
end
class Errno::EINTR < SystemCallError
  Errno = 4
end
class Errno::EINVAL < SystemCallError
  Errno = 22
end
class Errno::EIO < SystemCallError
  Errno = 5
end
class Errno::EISCONN < SystemCallError
  Errno = 106
end
class Errno::EISDIR < SystemCallError
  Errno = 21
end
class Errno::EISNAM < SystemCallError
  Errno = 120
end
class Errno::EKEYEXPIRED < SystemCallError
  Errno = 127
end
class Errno::EKEYREJECTED < SystemCallError
  Errno = 129
end
class Errno::EKEYREVOKED < SystemCallError
  Errno = 128
end
class Errno::EL2HLT < SystemCallError
  Errno = 51
end
class Errno::EL2NSYNC < SystemCallError
  Errno = 45
end
class Errno::EL3HLT < SystemCallError
  Errno = 46
end
class Errno::EL3RST < SystemCallError
  Errno = 47
end
class Errno::ELIBACC < SystemCallError
  Errno = 79
end
class Errno::ELIBBAD < SystemCallError
  Errno = 80
end
class Errno::ELIBEXEC < SystemCallError
  Errno = 83
end
class Errno::ELIBMAX < SystemCallError
  Errno = 82
end
class Errno::ELIBSCN < SystemCallError
  Errno = 81
end
class Errno::ELNRNG < SystemCallError
  Errno = 48
end
class Errno::ELOOP < SystemCallError
  Errno = 40
end
class Errno::EMEDIUMTYPE < SystemCallError
  Errno = 124
end
class Errno::EMFILE < SystemCallError
  Errno = 24
end
class Errno::EMLINK < SystemCallError
  Errno = 31
end
class Errno::EMSGSIZE < SystemCallError
  Errno = 90
end
class Errno::EMULTIHOP < SystemCallError
  Errno = 72
end
class Errno::ENAMETOOLONG < SystemCallError
  Errno = 36
end
class Errno::ENAVAIL < SystemCallError
  Errno = 119
end
class Errno::ENETDOWN < SystemCallError
  Errno = 100
end
class Errno::ENETRESET < SystemCallError
  Errno = 102
end
class Errno::ENETUNREACH < SystemCallError
  Errno = 101
end
class Errno::ENFILE < SystemCallError
  Errno = 23
end
class Errno::ENOANO < SystemCallError
  Errno = 55
end
class Errno::ENOBUFS < SystemCallError
  Errno = 105
end
class Errno::ENOCSI < SystemCallError
  Errno = 50
end
class Errno::ENODATA < SystemCallError
  Errno = 61
end
class Errno::ENODEV < SystemCallError
  Errno = 19
end
class Errno::ENOENT < SystemCallError
  Errno = 2
end
class Errno::ENOEXEC < SystemCallError
  Errno = 8
end
class Errno::ENOKEY < SystemCallError
  Errno = 126
end
class Errno::ENOLCK < SystemCallError
  Errno = 37
end
class Errno::ENOLINK < SystemCallError
  Errno = 67
end
class Errno::ENOMEDIUM < SystemCallError
  Errno = 123
end
class Errno::ENOMEM < SystemCallError
  Errno = 12
end
class Errno::ENOMSG < SystemCallError
  Errno = 42
end
class Errno::ENONET < SystemCallError
  Errno = 64
end
class Errno::ENOPKG < SystemCallError
  Errno = 65
end
class Errno::ENOPROTOOPT < SystemCallError
  Errno = 92
end
class Errno::ENOSPC < SystemCallError
  Errno = 28
end
class Errno::ENOSR < SystemCallError
  Errno = 63
end
class Errno::ENOSTR < SystemCallError
  Errno = 60
end
class Errno::ENOSYS < SystemCallError
  Errno = 38
end
class Errno::ENOTBLK < SystemCallError
  Errno = 15
end
class Errno::ENOTCONN < SystemCallError
  Errno = 107
end
class Errno::ENOTDIR < SystemCallError
  Errno = 20
end
class Errno::ENOTEMPTY < SystemCallError
  Errno = 39
end
class Errno::ENOTNAM < SystemCallError
  Errno = 118
end
class Errno::ENOTRECOVERABLE < SystemCallError
  Errno = 131
end
class Errno::ENOTSOCK < SystemCallError
  Errno = 88
end
class Errno::ENOTSUP < SystemCallError
  Errno = 95
end
class Errno::ENOTTY < SystemCallError
  Errno = 25
end
class Errno::ENOTUNIQ < SystemCallError
  Errno = 76
end
class Errno::ENXIO < SystemCallError
  Errno = 6
end
class Errno::EOVERFLOW < SystemCallError
  Errno = 75
end
class Errno::EOWNERDEAD < SystemCallError
  Errno = 130
end
class Errno::EPERM < SystemCallError
  Errno = 1
end
class Errno::EPFNOSUPPORT < SystemCallError
  Errno = 96
end
class Errno::EPIPE < SystemCallError
  Errno = 32
end
class Errno::EPROTO < SystemCallError
  Errno = 71
end
class Errno::EPROTONOSUPPORT < SystemCallError
  Errno = 93
end
class Errno::EPROTOTYPE < SystemCallError
  Errno = 91
end
class Errno::ERANGE < SystemCallError
  Errno = 34
end
class Errno::EREMCHG < SystemCallError
  Errno = 78
end
class Errno::EREMOTE < SystemCallError
  Errno = 66
end
class Errno::EREMOTEIO < SystemCallError
  Errno = 121
end
class Errno::ERESTART < SystemCallError
  Errno = 85
end
class Errno::ERFKILL < SystemCallError
  Errno = 132
end
class Errno::EROFS < SystemCallError
  Errno = 30
end
class Errno::ESHUTDOWN < SystemCallError
  Errno = 108
end
class Errno::ESOCKTNOSUPPORT < SystemCallError
  Errno = 94
end
class Errno::ESPIPE < SystemCallError
  Errno = 29
end
class Errno::ESRCH < SystemCallError
  Errno = 3
end
class Errno::ESRMNT < SystemCallError
  Errno = 69
end
class Errno::ESTALE < SystemCallError
  Errno = 116
end
class Errno::ESTRPIPE < SystemCallError
  Errno = 86
end
class Errno::ETIME < SystemCallError
  Errno = 62
end
class Errno::ETIMEDOUT < SystemCallError
  Errno = 110
end
class Errno::ETOOMANYREFS < SystemCallError
  Errno = 109
end
class Errno::ETXTBSY < SystemCallError
  Errno = 26
end
class Errno::EUCLEAN < SystemCallError
  Errno = 117
end
class Errno::EUNATCH < SystemCallError
  Errno = 49
end
class Errno::EUSERS < SystemCallError
  Errno = 87
end
class Errno::EXDEV < SystemCallError
  Errno = 18
end
class Errno::EXFULL < SystemCallError
  Errno = 54
end
module File::Constants
  APPEND = 1024
  BINARY = 0
  CREAT = 64
  DIRECT = 16384
  DSYNC = 4096
  EXCL = 128
  FNM_CASEFOLD = 8
  FNM_DOTMATCH = 4
  FNM_EXTGLOB = 16
  FNM_NOESCAPE = 1
  FNM_PATHNAME = 2
  FNM_SHORTNAME = 0
  FNM_SYSCASE = 0
  LOCK_EX = 2
  LOCK_NB = 4
  LOCK_SH = 1
  LOCK_UN = 8
  NOATIME = 262144
  NOCTTY = 256
  NOFOLLOW = 131072
  NONBLOCK = 2048
  NULL = "/dev/null"
  RDONLY = 0
  RDWR = 2
  RSYNC = 1052672
  SHARE_DELETE = 0
  SYNC = 1052672
  TMPFILE = 4259840
  TRUNC = 512
  WRONLY = 1
end
class File::Stat
  include Comparable
  def <=>(arg0) end
  def atime() end
  def birthtime() end
  def blksize() end
  def blockdev?() end
  def blocks() end
  def chardev?() end
  def ctime() end
  def dev() end
  def dev_major() end
  def dev_minor() end
  def directory?() end
  def executable?() end
  def executable_real?() end
  def file?() end
  def ftype() end
  def gid() end
  def grpowned?() end
  def initialize(arg0) end
  def initialize_copy(arg0) end
  def ino() end
  def inspect() end
  def mode() end
  def mtime() end
  def nlink() end
  def owned?() end
  def pipe?() end
  def rdev() end
  def rdev_major() end
  def rdev_minor() end
  def readable?() end
  def readable_real?() end
  def setgid?() end
  def setuid?() end
  def size() end
  def size?() end
  def socket?() end
  def sticky?() end
  def symlink?() end
  def uid() end
  def world_readable?() end
  def world_writable?() end
  def writable?() end
  def writable_real?() end
  def zero?() end
end
module GC::Profiler
  def self.clear() end
  def self.disable() end
  def self.enable() end
  def self.enabled?() end
  def self.raw_data() end
  def self.report(*args) end
  def self.result() end
  def self.total_time() end
end
class IO::Buffer
  include Comparable
  BIG_ENDIAN = 8
  DEFAULT_SIZE = 65536
  EXTERNAL = 1
  HOST_ENDIAN = 4
  INTERNAL = 2
  LITTLE_ENDIAN = 4
  LOCKED = 32
  MAPPED = 4
  NETWORK_ENDIAN = 8
  PAGE_SIZE = 4096
  PRIVATE = 64
  READONLY = 128
  def self.for(arg0) end
  def self.map(*args) end
  def <=>(arg0) end
  def clear(*args) end
  def copy(*args) end
  def empty?() end
  def external?() end
  def free() end
  def get_string(*args) end
  def get_value(arg0, arg1) end
  def hexdump() end
  def initialize(*args) end
  def inspect() end
  def internal?() end
  def locked() end
  def locked?() end
  def mapped?() end
  def null?() end
  def pread(arg0, arg1, arg2) end
  def pwrite(arg0, arg1, arg2) end
  def read(arg0, arg1) end
  def readonly?() end
  def resize(arg0) end
  def set_string(*args) end
  def set_value(arg0, arg1, arg2) end
  def size() end
  def slice(arg0, arg1) end
  def to_s() end
  def transfer() end
  def valid?() end
  def write(arg0, arg1) end
end
class IO::EAGAINWaitReadable < Errno::EAGAIN
  include IO::WaitReadable
end
class IO::EAGAINWaitWritable < Errno::EAGAIN
  include IO::WaitWritable
end
class IO::EINPROGRESSWaitReadable < Errno::EINPROGRESS
  include IO::WaitReadable
end
class IO::EINPROGRESSWaitWritable < Errno::EINPROGRESS
  include IO::WaitWritable
end
module IO::WaitReadable
end
module IO::WaitWritable
end
class Math::DomainError < StandardError
end
class ObjectSpace::WeakMap
  include Enumerable
  def [](arg0) end
  def []=(arg0, arg1) end
  def each() end
  def each_key() end
  def each_pair() end
  def each_value() end
  def include?(arg0) end
  def inspect() end
  def key?(arg0) end
  def keys() end
  def length() end
  def member?(arg0) end
  def size() end
  def values() end
end
module Process::GID
  def self.change_privilege(arg0) end
  def self.eid() end
  def self.eid=(arg0) end
  def self.from_name(arg0) end
  def self.grant_privilege(arg0) end
  def self.re_exchange() end
  def self.re_exchangeable?() end
  def self.rid() end
  def self.sid_available?() end
  def self.switch() end
  def change_privilege(arg0) end
  def eid() end
  def from_name(arg0) end
  def grant_privilege(arg0) end
  def re_exchange() end
  def re_exchangeable?() end
  def rid() end
  def sid_available?() end
  def switch() end
end
class Process::Status
  def self.wait(*args) end
  def &(arg0) end
  def ==(arg0) end
  def >>(arg0) end
  def coredump?() end
  def exited?() end
  def exitstatus() end
  def inspect() end
  def pid() end
  def signaled?() end
  def stopped?() end
  def stopsig() end
  def success?() end
  def termsig() end
  def to_i() end
  def to_s() end
end
module Process::Sys
  def self.getegid() end
  def self.geteuid() end
  def self.getgid() end
  def self.getuid() end
  def self.issetugid() end
  def self.setegid(arg0) end
  def self.seteuid(arg0) end
  def self.setgid(arg0) end
  def self.setregid(arg0, arg1) end
  def self.setresgid(arg0, arg1, arg2) end
  def self.setresuid(arg0, arg1, arg2) end
  def self.setreuid(arg0, arg1) end
  def self.setrgid() end
  def self.setruid() end
  def self.setuid(arg0) end
  def getegid() end
  def geteuid() end
  def getgid() end
  def getuid() end
  def issetugid() end
  def setegid(arg0) end
  def seteuid(arg0) end
  def setgid(arg0) end
  def setregid(arg0, arg1) end
  def setresgid(arg0, arg1, arg2) end
  def setresuid(arg0, arg1, arg2) end
  def setreuid(arg0, arg1) end
  def setrgid() end
  def setruid() end
  def setuid(arg0) end
end
class Process::Tms < Struct
  def self.[](*args) end
  def self.inspect() end
  def self.keyword_init?() end
  def self.members() end
  def self.new(*args) end
  def cstime() end
  def cstime=(_) end
  def cutime() end
  def cutime=(_) end
  def stime() end
  def stime=(_) end
  def utime() end
  def utime=(_) end
end
module Process::UID
  def self.change_privilege(arg0) end
  def self.eid() end
  def self.eid=(arg0) end
  def self.from_name(arg0) end
  def self.grant_privilege(arg0) end
  def self.re_exchange() end
  def self.re_exchangeable?() end
  def self.rid() end
  def self.sid_available?() end
  def self.switch() end
  def change_privilege(arg0) end
  def eid() end
  def from_name(arg0) end
  def grant_privilege(arg0) end
  def re_exchange() end
  def re_exchangeable?() end
  def rid() end
  def sid_available?() end
  def switch() end
end
class Process::Waiter < Thread
  def pid() end
end
class Ractor::ClosedError < StopIteration
end
class Ractor::Error < RuntimeError
end
class Ractor::IsolationError < Ractor::Error
end
class Ractor::MovedError < Ractor::Error
end
class Ractor::MovedObject < BasicObject
  def ==(*args) end
  def __id__(*args) end
  def __send__(*args) end
  def equal?(*args) end
  def instance_eval(*args) end
  def instance_exec(*args) end
  def method_missing(*args) end
end
class Ractor::RemoteError < Ractor::Error
  def ractor() end
end
class Ractor::UnsafeError < Ractor::Error
end
class Random::Base
  include Random::Formatter
  def bytes(arg0) end
  def initialize(*args) end
  def rand(*args) end
  def seed() end
end
module Random::Formatter
  def rand(*args) end
  def random_number(*args) end
end
module RubyVM::AbstractSyntaxTree
  def self.of(body, keep_script_lines = nil) end
  def self.parse(string, keep_script_lines = nil) end
  def self.parse_file(pathname, keep_script_lines = nil) end
end
class RubyVM::InstructionSequence
  def self.compile(*args) end
  def self.compile_file(*args) end
  def self.compile_option() end
  def self.compile_option=(arg0) end
  def self.disasm(arg0) end
  def self.disassemble(arg0) end
  def self.load_from_binary(arg0) end
  def self.load_from_binary_extra_data(arg0) end
  def self.new(*args) end
  def self.of(arg0) end
  def absolute_path() end
  def base_label() end
  def disasm() end
  def disassemble() end
  def each_child() end
  def eval() end
  def first_lineno() end
  def inspect() end
  def label() end
  def path() end
  def script_lines() end
  def to_a() end
  def to_binary(*args) end
  def trace_points() end
end
module RubyVM::MJIT
  def self.enabled?() end
  def self.pause(*args) end
  def self.resume() end
end
module RubyVM::YJIT
  def self.enabled?() end
  def self.reset_stats!() end
  def self.runtime_stats() end
  def self.simulate_oom!() end
  def self.stats_enabled?() end
end
class Thread::Backtrace
  def self.limit() end
end
class IO::Buffer::AccessError < RuntimeError
end
class IO::Buffer::AllocationError < RuntimeError
end
class IO::Buffer::InvalidatedError < RuntimeError
end
class IO::Buffer::LockedError < RuntimeError
end
class RubyVM::AbstractSyntaxTree::Node
  def children() end
  def first_column() end
  def first_lineno() end
  def inspect() end
  def last_column() end
  def last_lineno() end
  def node_id() end
  def script_lines() end
  def source() end
  def type() end
end
class Thread::Backtrace::Location
  def absolute_path() end
  def base_label() end
  def inspect() end
  def label() end
  def lineno() end
  def path() end
  def to_s() end
end
class Fixnum < Integer
end
class Bignum < Integer
end
$! = nil
$" = []
$$ = 0
$& = nil
$' = nil
$* = []
$+ = nil
$, = nil
$-0 = ""
$-F = nil
$-I = []
$-W = 0
$-a = false
$-d = false
$-i = nil
$-l = false
$-p = false
$-v = false
$-w = false
$. = 0
$/ = ""
$0 = ""
$: = []
$; = nil
$< = Object.new
$= = false
$> = IO.new
$? = nil
$@ = nil
$DEBUG = false
$FILENAME = ""
$LOADED_FEATURES = []
$LOAD_PATH = []
$PROGRAM_NAME = ""
$VERBOSE = false
$\ = nil
$_ = nil
$` = nil
$stderr = IO.new
$stdin = IO.new
$stdout = IO.new
$~ = nil
$1 = ""
$2 = ""
$3 = ""
$4 = ""
$5 = ""
$6 = ""
$7 = ""
$8 = ""
$9 = ""
