/*
 * Recursive-descent XML reader driven by the SourceReader's current character and advance(). parse
 * seeds the entity table from DefaultEntities, runs parseContent over the whole input and requires
 * exactly one top-level node. parseContent reads one level of content: each start tag recurses
 * with a fresh ParseState, and the recursion returns at a close tag, giving its name, or at end of
 * input, giving null. String entities are expanded by child parsers over the replacement text;
 * these share the entity table, and their parent chain lets readEntityRef detect self-reference
 * and count expansions on the root parser. The lenient flag relaxes tag matching and attribute
 * syntax, and the htmlMode flag changes whitespace handling for listed HTML tags.
 */
package util.xml;

import app.net.Check;
import app.buffer.CharArrayBuilder;
import app.buffer.CharDecoder;
import app.buffer.FileLocation;
import app.buffer.Files;
import app.buffer.Labeled;
import app.buffer.SourceLocation;
import app.buffer.SourceReader;
import app.buffer.StringCharSource;
import app.buffer.ValueFormatException;
import app.collect.ArrayMap;
import app.collect.ChainedHashMap;

import java.io.File;
import java.io.UnsupportedEncodingException;

public final class XmlParser
		extends SourceReader {
	/**
	 * parse uses this location, and describe in AbstractXmlNode checks for it when deciding
	 * whether to list attributes.
	 */
	public static final FileLocation UNSPECIFIED_SOURCE =
			new FileLocation("Unspecified XML stream");
	/**
	 * Set only when a lenient mismatch unwinds, naming the innermost unclosed element, so
	 * parseDocument can name it in its error.
	 */
	private String pendingCloseName;
	private boolean lenient;
	private ChainedHashMap entities;
	private boolean keepComments;
	private boolean htmlMode;
	private File baseDir;
	/**
	 * Counted on the root parser, so the limit bounds expansions for the whole document, nested
	 * ones included.
	 */
	private static final int MAX_ENTITY_EXPANSIONS = 64000;
	/**
	 * Parser whose entity reference spawned this one; readEntityRef walks this chain.
	 */
	private XmlParser parent;
	/**
	 * Entity this parser is expanding, taken from the parent's lastEntityName when the child is
	 * created.
	 */
	private String entityName;
	private String lastEntityName;
	private int entityExpansions;

	/**
	 * Empty names are false; otherwise each char must be a letter, a digit or one of . : + - _ ~,
	 * so "a.b" passes and "a b" fails.
	 */
	static final boolean isXmlName(String name) {
		boolean result = false;

		if (name.length() != 0) {
			for (int i = 0; i < name.length(); ++i) {
				char ch = name.charAt(i);

				if ((!Character.isLetterOrDigit(ch)) && (".:+-_~".indexOf(ch) < 0))
					return false;
			}
			result = true;
		}
		return result;
	}

	/**
	 * Turns CR, LF and tab into a space, as applied to attribute values and their character
	 * entities.
	 */
	private static char normalizeWhitespace(char ch) {
		return (ch == '\r') || (ch == '\n') || (ch == '\t') ? ' ' : ch;
	}

	/**
	 * Entered with current on the first '-' after "<!"; the two expects consume "--". Text is
	 * collected only when keepComments is set, so the method returns null otherwise.
	 */
	private String readComment(SourceLocation location)
			throws ValueFormatException {
		String result = null;

		expect("<!", '-');
		expect("<!-", '-');

		CharArrayBuilder builder = keepComments ? new CharArrayBuilder() : null;

		while (true) {
			char ch = advance();

			// The first "--" ends the comment and must be followed by '>', so a comment cannot
			// contain "--".
			if ((ch == '-') && (current == '-')) {
				advance();
				expect("<!--...--", '>');
				if (builder != null)
					result = builder.toString();
				break;
			}
			if (builder != null)
				builder.pushChar(ch);
			checkNotEof(location, "XML comment");
		}
		return result;
	}

	private EntityResolver readExternalEntity()
			throws ValueFormatException {
		throw new ValueFormatException(location, "External entities are not supported");
	}

	/**
	 * Leading whitespace and comments are skipped first. A quote picks its own closing quote,
	 * which is consumed after the value. An unquoted value stops at whitespace, a quote, '=', '<'
	 * or '>' and leaves that char unread.
	 */
	private String readQuoted(int mode)
			throws ValueFormatException {
		skipSpace(true);

		SourceLocation location = this.location;
		String delimiter;

		switch (current) {
			case '"':
				delimiter = "\"";
				advance();
				break;
			case '\'':
				delimiter = "'";
				advance();
				break;
			case '>':
				advance();
				throw new ValueFormatException(this, "String expected");
			default:
				delimiter = " \"'=\t\r\n<>";
		}

		CharArrayBuilder builder = new CharArrayBuilder();

		readValue(mode, delimiter, builder);
		// The same interned literal is assigned above, so identity is true only in the unquoted
		// case.
		if (delimiter != " \"'=\t\r\n<>") {
			checkNotEof(location, delimiter + "-delimited string");
			advance();
		}
		skipSpace(true);
		return builder.toString();
	}

	/**
	 * Returns the close-tag name ("" for "</>") or null at end of input, adding parsed nodes to
	 * state. info is non-null only at document level, the only place a DOCTYPE is accepted.
	 */
	private String parseContent(DoctypeInfo info, ParseState state)
			throws ValueFormatException {
		String output;

		// The label lets the CDATA loop go straight back to scanning content once "]]>" is found.
		parsing:
		while (true)
			switch (current) {
				case '<':
					advance();

					SourceLocation location = this.location;

					switch (current) {
						case '!':
							advance();
							switch (current) {
								case '-':
									String comment = readComment(location);

									if (comment != null) {
										ArrayMap properties = new ArrayMap(1);

										properties.put("text", comment);
										// A kept comment becomes an element named "!--" whose text
										// attribute holds the body.
										state.addNode(new XmlElement("!--", properties, location));
									}
									break;
								case '[':
									advance();

									String str = readName();
									if (!str.equals("CDATA"))
										throw new ValueFormatException(location,
												"<![" + str + "[...]]> sections are not supported");
									expect("<![CDATA", '[');

									SourceLocation cdataLocation = this.location;
									CharArrayBuilder cdataBuilder = new CharArrayBuilder();
									char ch2;

									// After "]]", any further ']' chars join the text and a '>'
									// ends the section; otherwise the two held brackets are kept
									// as text. For example, "a]]]>" yields "a]" and "]]x" keeps
									// "]]x".
									while (true) {
										ch2 = advance();
										if ((ch2 == ']') && (current == ']')) {
											advance();
											while (ch2 == current)
												cdataBuilder.pushChar(advance());
											if (current == '>') {
												advance();
												state.addNode(
														new TextNode(cdataLocation, cdataBuilder.toString()));
												continue parsing;
											}
											cdataBuilder.pushChar(ch2);
										}
										cdataBuilder.pushChar(ch2);
										checkNotEof(location, "CDATA");
									}
								default:
									String name = readName();

									if (info == null)
										throw new ValueFormatException(location,
												"<!" + name + "...> not allowed inside element");
									if (!name.equals("DOCTYPE"))
										throw new ValueFormatException(this.location,
												"<!" + name + "...> cannot be parsed");
									info.rootName = readName();
									// Anything but an internal subset or the closing '>' is an
									// external ID, which readExternalEntity always rejects.
									if (current != '[' && current != '>')
										info.externalEntity = readExternalEntity();
									if (current == '[') {
										advance();
										readInternalDtd(this.location);
										expect("internal DTD fragment", ']');
									}
									expect("<!DOCTYPE...", '>');
							}
							break;
						case '?':
							advance();

							String name = readName();

							// At document level the pseudo-attributes go into info.declaration. If
							// the source auto-detects its charset, a declared encoding replaces
							// the decoder; an unsupported or unknown encoding leaves the current
							// decoder in place.
							if (name.equals("xml")) {
								ChainedHashMap dtdProperties;

								if (info != null)
									dtdProperties = info.declaration;
								else
									dtdProperties = new ChainedHashMap(8, (byte) 0);
								readAttributes(dtdProperties);
								expect("<?xml...", '?');
								if (source.isAutoDetect()) {
									Object obj = dtdProperties.get("encoding");

									if ((obj instanceof String)) {
										try {
											CharDecoder decoder = source.forCharset((String) obj);

											if (decoder != null)
												source = decoder;
										} catch (UnsupportedEncodingException unsupported) {
										}
									}
								}
								expect("<?xml...?", '>');
							} else {
								// Any other processing instruction becomes an element named "?"
								// plus the target, with the text before "?>" in its data
								// attribute.
								CharArrayBuilder builder = new CharArrayBuilder();

								while (true) {
									char prev = advance();

									if ((prev == '?') && (current == '>')) {
										advance();
										builder.trim().toString();

										ChainedHashMap properties = new ChainedHashMap(1, (byte) 0);

										properties.put("data", builder.toString());
										state.addNode(new XmlElement("?" + name, properties, null, location));
										break;
									}
									checkNotEof(location, "Processing instruction");

									builder.pushChar(prev);
								}
							}
							break;
						case '/':
							advance();
							// "</>" returns the empty name, which callers accept as closing any
							// open element.
							if (current != '>')
								output = readName();
							else
								output = "";
							// Each return clears the field; only the lenient unwind below sets it
							// again, after its nested call has returned.
							pendingCloseName = null;
							return output;
						default:
							name = readName();

							ParseState nestedState = new ParseState(this);

							nestedState.preserveSpace = state.preserveSpace;
							// Only while whitespace is not yet preserved is the tag name
							// lowercased for matching; block tags then preserve whitespace inside
							// themselves, and inline tags also in the enclosing content.
							if (htmlMode)
								if (!state.preserveSpace) {
									int length = name.length();
									String lowerName = name;

									// copy the tag name only once an upper-case character turns up
									for (int i = 0; i < length; i++) {
										char original = name.charAt(i);
										char lower = Character.toLowerCase(original);

										if (lower != original) {
											CharArrayBuilder lowerBuilder = new CharArrayBuilder(length);

											if (i > 0)
												lowerBuilder.appendRange(name, 0, i);
											lowerBuilder.pushChar(lower);
											for (i++; i < length; i++)
												lowerBuilder.pushChar(Character.toLowerCase(name.charAt(i)));
											lowerName = lowerBuilder.toString();
											break;
										}
									}
									// Interning makes the == tests against string literals below
									// valid.
									lowerName = lowerName.intern();

									// block-level HTML elements
									if (lowerName == "p" || lowerName == "pre" || lowerName == "h1"
											|| lowerName == "h2" || lowerName == "h3" || lowerName == "h4"
											|| lowerName == "h5" || lowerName == "h6" || lowerName == "address"
											|| lowerName == "legend" || lowerName == "fieldset") {
										nestedState.preserveSpace = true;
									// inline HTML elements
									} else if (lowerName == "tt" || lowerName == "i" || lowerName == "b"
											|| lowerName == "big" || lowerName == "small" || lowerName == "em"
											|| lowerName == "strong" || lowerName == "dfn" || lowerName == "code"
											|| lowerName == "samp" || lowerName == "kbd" || lowerName == "var"
											|| lowerName == "cite" || lowerName == "abbr" || lowerName == "acronym"
											|| lowerName == "q" || lowerName == "sub" || lowerName == "sup"
											|| lowerName == "span" || lowerName == "bdo" || lowerName == "a"
											|| lowerName == "object" || lowerName == "script" || lowerName == "map"
											|| lowerName == "textarea" || lowerName == "label"
											|| lowerName == "button" || lowerName == "img" || lowerName == "br"
											|| lowerName == "input" || lowerName == "param") {
										nestedState.preserveSpace = true;
										state.preserveSpace = true;
									}
								}
							ChainedHashMap attributes = new ChainedHashMap(8, (byte) 0);

							readAttributes(attributes);
							// "/>" closes an empty element without recursing, so
							// nestedState.nodes() has no children.
							if (current == '/') {
								advance();
								expect("<" + name + ".../", '>');
							} else {
								expect("<" + name + "...", '>');

								output = parseContent(null, nestedState);
								// readName interns, so identity works. In lenient mode a mismatch
								// records the element as a "-" + name marker without children,
								// moves its nested nodes up into state.root and returns the other
								// close name upward. For example, in <a><b></a> b becomes "-b",
								// its content follows it, and "a" is returned for a's level to
								// match and consume the '>'.
								if ((output != name) && (output != "")) {
									if (lenient) {
										state.addNode(new XmlElement("-" + name, attributes, null, location));
										state.endElement();
										state.root.addAll(nestedState.nodes());
										if (pendingCloseName == null)
											pendingCloseName = name;
										return output;
									}
									// A null name means the input ended while this element was
									// still open.
									if (output == null)
										throw new ValueFormatException(this.location,
												"EOF with missing </" + name + ">");
									throw new ValueFormatException(this.location,
											"Expected </" + name + ">, not </" + output + ">");
								}

								// The '>' of a close tag is consumed only by the level whose name
								// matched.
								expect("</" + output, '>');
							}
							state.addNode(new XmlElement(name, attributes, nestedState.nodes(), location));
					}
					break;
				case ' ':
				case '\t':
				case '\n':
				case '\r':
					char ch = advance();

					state.text.pushChar(ch);
					state.mark = state.root.size;
					break;
				case '&':
					advance();
					// Character references and single-char entities append directly. A string
					// entity is reparsed as markup by a child parser that writes into the same
					// state, so entity text may contain elements.
					if (current == '#') {
						state.textBuilder(this.location).writeCodePoint(readCharRef());
					} else {
						Object entity = readEntityRef();
						if ((entity instanceof Character)) {
							state.textBuilder(this.location).pushChar(((Character) entity).charValue());
						} else {
							XmlParser parser = new XmlParser(this, new StringCharSource((String) entity));

							parser.parseDocument(null, state);
						}
					}
					break;
				// The value checkNotEof treats as end of input; returning null tells the caller
				// that the input ran out.
				case 65534:
					pendingCloseName = null;
					return null;
				// Plain text runs until '<', '&' or end of input, appended to the current text
				// builder.
				default:
					CharArrayBuilder builder = state.textBuilder(this.location);

					do {
						builder.pushChar(advance());
					} while ((current != '<') && (current != '&') && (current != 65534));
			}
	}

	/**
	 * A close tag at document level is an error; the message names the element left open by a
	 * lenient unwind when there is one.
	 */
	private void parseDocument(DoctypeInfo info, ParseState stack)
			throws ValueFormatException {
		String name = parseContent(info, stack);

		if (name != null)
			if (pendingCloseName != null)
				throw new ValueFormatException(location,
						"Expected </" + pendingCloseName + ">, not </" + name + ">");
			else
				throw new ValueFormatException(location, "Expected EOF, not </" + name + ">");
	}

	/**
	 * A child parser starts at the parent's location and shares its entity map object, so entities
	 * defined anywhere are visible to every parser in the chain.
	 */
	private XmlParser(XmlParser parent, CharDecoder source)
			throws ValueFormatException {
		this(parent.location, source);
		entities = parent.entities;
		this.parent = parent;
		entityName = parent.lastEntityName;
	}

	/**
	 * The mode decides what '&' does. Mode 10 keeps it literally. Mode 12 expands only character
	 * references, keeping a named reference as text. Mode 11 expands both, turns CR, LF and tab
	 * into spaces and rejects '<'. Any other mode fails a Check at a named reference. A null
	 * delimiter set reads to end of input, as the child parsers do. For example, "A&#66;" gives
	 * "AB" in modes 11 and 12.
	 */
	private void readValue(int mode, String delimiters, CharArrayBuilder builder)
			throws ValueFormatException {
		while ((delimiters == null || delimiters.indexOf(current) == -1) && current != 65534) {
			char ch = advance();

			if (ch == '&' && mode != 10) {
				if (current == '#') {
					builder.writeCodePoint(readCharRef());
					continue;
				}
				if (mode == 12) {
					builder.pushChar('&');
					continue;
				}
				if (mode != 11)
					Check.fail("example.util.xml.XmlParser.java(XmlParser.java:460)");

				Object entity = readEntityRef();

				if (entity instanceof Character) {
					builder.pushChar(normalizeWhitespace(((Character) entity).charValue()));
					continue;
				}
				if (!(entity instanceof String))
					throw new ValueFormatException(location, "External entities not allowed in attributes");
				// String entities in attributes are expanded recursively into the same builder,
				// with the same normalization.
				new XmlParser(this, new StringCharSource((String) entity)).readValue(mode, null, builder);
				continue;
			}
			if (mode == 11) {
				if (ch == '<')
					throw new ValueFormatException(this, "< must be escaped as &lt; in attribute strings");
				builder.pushChar(normalizeWhitespace(ch));
				continue;
			}
			builder.pushChar(ch);
		}
	}

	/**
	 * The first char must be a letter, '_' or ':'. Later chars may be letters, marks, digits, '-',
	 * '_', ':' or '.'. Trailing whitespace and comments are skipped, and the result is interned so
	 * callers can compare names with ==.
	 */
	private String readName()
			throws ValueFormatException {
		char first = advance();

		if (!isNameStart(first))
			throw new ValueFormatException(this, "An XML name was expected here");

		CharArrayBuilder builder = new CharArrayBuilder();

		builder.pushChar(first);
		while (true) {
			char ch = current;
			boolean namePart;

			switch (Character.getType(ch)) {
				case Character.UPPERCASE_LETTER:
				case Character.LOWERCASE_LETTER:
				case Character.TITLECASE_LETTER:
				case Character.MODIFIER_LETTER:
				case Character.OTHER_LETTER:
				case Character.NON_SPACING_MARK:
				case Character.ENCLOSING_MARK:
				case Character.COMBINING_SPACING_MARK:
				case Character.DECIMAL_DIGIT_NUMBER:
				case Character.LETTER_NUMBER:
					namePart = true;
					break;
				case Character.DASH_PUNCTUATION:
					namePart = ch == '-';
					break;
				case Character.CONNECTOR_PUNCTUATION:
					namePart = ch == '_';
					break;
				case Character.OTHER_PUNCTUATION:
					namePart = ch == ':' || ch == '.';
					break;
				default:
					namePart = false;
					break;
			}
			if (!namePart) {
				skipSpace(true);
				return builder.toString().intern();
			}
			builder.pushChar(advance());
		}
	}

	/**
	 * Character values return directly. For a string value, an entity already being expanded
	 * anywhere up the parent chain is rejected, so an entity defined as "&e;" fails instead of
	 * recursing. lastEntityName records the name for the child parser the caller creates next.
	 */
	private Object readEntityRef()
			throws ValueFormatException {
		String name = readName();

		expect("&" + name, ';');

		Object value = entities.get(name);

		if (value == null)
			throw new ValueFormatException(location, "Unknown entity reference &" + name + ";");
		if (value instanceof String) {
			XmlParser root = this;

			for (XmlParser p = this; p != null; p = p.parent) {
				if (name.equals(p.entityName))
					throw new ValueFormatException(location, "Entity &" + name + "; refers to itself");
				root = p;
			}
			if (++root.entityExpansions > MAX_ENTITY_EXPANSIONS)
				throw new ValueFormatException(location, "Too many entity expansions");
			lastEntityName = name;
		}
		return value;
	}

	/**
	 * Skips whitespace, '#' comments to the end of line, and, when skipComments is set, a '<' that
	 * must begin a "<!--" comment. The newline ending a '#' comment is consumed as whitespace on
	 * the next pass.
	 */
	private void skipSpace(boolean skipComments)
			throws ValueFormatException {
		while (true) {
			switch (current) {
				case '\t':
				case '\n':
				case '\r':
				case ' ':
					advance();
					continue;
				case '#':
					// '#' starts a comment running to the end of the line
					do {
						advance();
					} while (current != '\n' && current != 65534);
					continue;
				case '<':
					if (skipComments) {
						advance();
						expect("<...<", '!');
						readComment(location);
						continue;
					}
					break;
				default:
					break;
			}
			return;
		}
	}

	private static boolean isNameStart(char ch) {
		return Character.isLetter(ch) || ch == '_' || ch == ':';
	}

	/**
	 * Reads name=value pairs while a name can start. In lenient mode a bare name gets the value
	 * "". A repeated name is an error, not an overwrite.
	 */
	private void readAttributes(ChainedHashMap attributes)
			throws ValueFormatException {
		while (isNameStart(current)) {
			String name = readName().intern();
			String value;

			if (lenient && current != '=')
				value = "";
			else {
				expect(name, '=');
				value = readQuoted(11);
			}
			if (attributes.containsKey(name))
				throw new ValueFormatException(location, "\n" + name + " attribute multiply defined");
			attributes.put(name, value);
		}
	}

	/**
	 * Consumes one char whether or not it matches.
	 */
	private void expect(String context, char expected)
			throws ValueFormatException {
		if (advance() != expected)
			throw new ValueFormatException(this, "Expected '" + expected + "' after " + context);
	}

	/**
	 * Only comments and <!ENTITY> declarations are accepted. The loop returns at the first char
	 * other than '<' and leaves it, normally ']', for the caller. Quoted entity values are read in
	 * mode 12, so character references expand now and named references stay text until the entity
	 * is used.
	 */
	private void readInternalDtd(SourceLocation start)
			throws ValueFormatException {
		while (true) {
			skipSpace(false);
			checkNotEof(start, "Internal DTD fragment");
			if (current != '<')
				return;

			SourceLocation location = this.location;

			advance();
			expect("<", '!');
			if (current == '-') {
				readComment(location);
				continue;
			}

			String keyword = readName();

			if (!keyword.equals("ENTITY"))
				throw new ValueFormatException(location, "<!" + keyword + "...> is not supported.");

			String entityName = readName();

			// An unquoted value is an external ID, which readExternalEntity rejects.
			if (current != '\'' && current != '"')
				entities.put(entityName, readExternalEntity());
			else
				entities.put(entityName, readQuoted(12));
			expect("<!ENTITY...", '>');
		}
	}

	/**
	 * Called with '&' consumed and current on '#'. Reads decimal digits, or 'x' then hex digits,
	 * then ';'. For example, "&#65;" and "&#x41;" both give 65.
	 */
	private int readCharRef()
			throws ValueFormatException {
		int value = 0;

		advance();
		if (!Character.isDigit(current)) {
			expect("&#", 'x');
			while (true) {
				int digit = Character.digit(current, 16);

				if (digit == -1)
					break;
				value = value * 16 + digit;
				advance();
			}
		} else {
			do {
				value = value * 10 + Character.digit(advance(), 10);
			} while (Character.isDigit(current));
		}
		expect("&#xxx", ';');
		return value;
	}

	/**
	 * Errors point at the start of the unterminated construct, not at the end of input.
	 */
	private void checkNotEof(SourceLocation location, String what)
			throws ValueFormatException {
		if (current == 65534)
			throw new ValueFormatException(location, what + " does not termintate until EOF");
	}

	/**
	 * baseDir is the directory of the source file, or the working directory for a bare file name;
	 * it stays null when the location has no file.
	 */
	private XmlParser(SourceLocation location, CharDecoder charParser)
			throws ValueFormatException {
		super(location, charParser);
		File file = this.location.getFile();

		if (file != null) {
			baseDir = file.getParentFile();

			if (baseDir == null)
				baseDir = Files.WORKING_DIRECTORY;
		}
	}

	/**
	 * Comments are dropped because keepComments is false. The entity table is a fresh map filled
	 * from DefaultEntities, so internal DTD entities never modify that table.
	 */
	public static XmlElement parse(String xmlText)
			throws ValueFormatException {
		StringCharSource source = new StringCharSource(xmlText);
		XmlParser parser = new XmlParser(UNSPECIFIED_SOURCE, source);

		parser.keepComments = false;

		DoctypeInfo info = new DoctypeInfo();
		ParseState stack = new ParseState(parser);

		if (parser.entities == null)
			parser.entities = new ChainedHashMap(DefaultEntities.TABLE.size(), (byte) 0);
		parser.entities.putAll(DefaultEntities.TABLE);
		parser.parseDocument(info, stack);
		info.nodes = stack.nodes();

		// Anything other than one top-level node fails; for example, two sibling roots give "XML
		// file has 2 elements" at the first one's location.
		if (info.nodes.size != 1) {
			Labeled location = parser.location;

			if (info.nodes.size > 0) {
				Object n = info.nodes.get(0);

				if ((n instanceof Labeled))
					location = (Labeled) n;
			}
			throw new ValueFormatException(location,
					"XML file has " + info.nodes.size + " elements");
		}
		return (XmlElement) info.nodes.get(0);
	}
}
