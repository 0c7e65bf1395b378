package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtInvalidParamException;

/**
 * Utilities for XML-compliant whitespace handling of strings.
 */
public final class WhitespaceUtils
{

	/**
	 * Normalize line-breaks to LF (u000A) as required by XML standards for PRESERVE whiteSpace handlers. The XML standard specifies xD and x0D x0A sequences should be normalized to just an x0A.
	 */
	public static String preserve(String val)
	{
		// XML requires that instances of xD, and x0D,x0A are normalized to x0A when read in

		final boolean preserving = XmlObjectBase.getPreserveCharacterRefCR();
		// The copy is skipped when there is no CR or when CRs must be kept, and then the same
		// instance is returned. val must not be null when normalisation is active.
		if (!preserving && val.indexOf('\r') != -1)
		{
			final int length = val.length();
			final StringBuffer temp = new StringBuffer(length);
			for (int i = 0; i < length; i++)
			{
				if (val.charAt(i) == '\r')
				{
					// A CR followed by LF becomes one LF, and a lone CR, including a final one,
					// also becomes LF, e.g. "a\r\nb\rc" gives "a\nb\nc".
					if ((i + 1) < length)
					{
						// there are more chars so check for not CR/LF pair
						if (val.charAt(i + 1) == '\n')
						{
							i++;// skip the other char
						}
					}
					temp.append('\n');
				}
				else
				{
					temp.append(val.charAt(i));
				}
			}
			return temp.toString();
		}
		return val;
	}

	/**
	 * Replace all instances of <code>x09</code> (tab), <code>xD</code> (CR), <code>xD&nbsp;xA</code> (CRLF), and <code>xA</code> (LF) with <code>x20</code> (SPACE)
	 *
	 * @see WhitespaceRule#REPLACE
	 */
	public static String replace(final String val)
	{
		final int length = val.length();
		final StringBuffer temp = new StringBuffer(length);
		for (int i = 0; i < length; i++)
		{
			if (val.charAt(i) == '\r')
			{
				if ((i + 1) < length)
				{
					// there are more chars so check for not CR/LF pair
					if (val.charAt(i + 1) == '\n')
					{
						// A CRLF pair yields one space, not two, e.g. "a\r\nb" gives "a b". Tab
						// and LF each yield one space.
						i++;// skip the other char
					}
				}
				temp.append(' ');
			}
			else if (val.charAt(i) == '\t' || val.charAt(i) == '\n')
			{
				temp.append(' ');
			}
			else
				temp.append(val.charAt(i));
		}
		return temp.toString();
	}

	/**
	 * Replace all contiguous segments of <code>x09</code> (tab), <code>xD</code> (CR), and <code>xD&nbsp;xA</code> (CRLF), and <code>xA</code> (LF), with a single <code>x20</code> (SPACE).
	 * <p>
	 * All leading & trailing whitespace is removed.
	 *
	 * @see WhitespaceRule#COLLAPSE
	 */
	public static String collapse(final String val)
	{
		final int length = val.length();

		// First pass - discover whether we REALLY need to rewrite the string
		boolean rewrite = false;
		// The fast path returns val itself, or val minus one trailing space, when there is no
		// leading whitespace and only single spaces appear, e.g. "A B " gives "A B".
		boolean inWhiteSpaceSeq = true; // we assume that we're in a whitespace sequence (that starts at the beginning of the string) - this eliminates leading whitespace
		for (int i = 0; i < length; i++)
		{
			final char c = val.charAt(i);
			if (c == '\r' || c == '\t' || c == '\n' || c == ' ')
			{
				// we're in a whitespace sequence
				if (inWhiteSpaceSeq)
				{
					// we've found a second whitespace char in the sequence, so we need to rewrite
					rewrite = true;
					break;
				}

				if (c != ' ')
				{
					// a whitespace sequence with a non-space whitespace character found - rewrite
					rewrite = true;
					break;
				}

				// A space by itself is OK - just mark that we've started a whitespace sequence
				inWhiteSpaceSeq = true;
			}
			else
				// non-whitespace - end of whitespace sequence
				inWhiteSpaceSeq = false;

		} // End "Do we have to rewrite first pass"

		// Do we have to rewrite?
		if (rewrite)
		{
			final StringBuffer temp = new StringBuffer(val.length());
			inWhiteSpaceSeq = true; // we assume that we're in a whitespace sequence (that starts at the beginning of the string) - this eliminates leading whitespace
			for (int i = 0; i < length; i++)
			{
				final char c = val.charAt(i);
				if (c == '\r' || c == '\t' || c == '\n' || c == ' ')
				{
					if (!inWhiteSpaceSeq)
					{
						// first whitespace char of a sequence - add a single space
						// NOTE: we don't care what the actual whitespace chars were, they all get replaced
						// with a space
						temp.append(' ');
						inWhiteSpaceSeq = true;
					}
				}
				else
				{
					// non-whitespace - end of whitespace sequence, and add the char
					inWhiteSpaceSeq = false;
					temp.append(c);
				}
			}

			// a trailing whitespace sequence leaves one space at the end - remove it
			if (temp.length() > 0 && temp.charAt(temp.length() - 1) == ' ')
			{
				// removing space from end of string (e.g. "A B ")
				return temp.substring(0, temp.length() - 1);
			}
			else
				return temp.toString();
		} // End "Rewriting happens"
		else
		{
			// No rewrite needed - just drop a single trailing space if there is one
			if (length > 0 && val.charAt(length - 1) == ' ')
			{
				// need to remove the space at the end of the string
				return val.substring(0, length - 1);
			}
			else
				return val;
		}// End "Rewrite not needed"
	}

	/**
	 * NONE returns val untouched, even null. A null rule matches no branch and reaches the final
	 * throw.
	 */
	public static String applyRule(final WhitespaceRule rule, final String val) throws LtInvalidParamException
	{
		if (rule == WhitespaceRule.NONE)
		{
			// No action is required
			return val;
		}
		else if (rule == WhitespaceRule.COLLAPSE)
			return collapse(val);
		else if (rule == WhitespaceRule.PRESERVE)
			return WhitespaceUtils.preserve(val);
		else if (rule == WhitespaceRule.REPLACE)
			return WhitespaceUtils.replace(val);

		throw new LtInvalidParamException("Unknown WhitespaceRule " + rule);
	}
}
