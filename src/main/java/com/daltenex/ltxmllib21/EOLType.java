package com.daltenex.ltxmllib21;

/**
 * EOL Type
 * 
 */
public enum EOLType {
	CRLF, // EOL is "\r\n"
	LF; // EOL is "\n"

	public static String toString(EOLType _lineEnd) {
		switch (_lineEnd) {
		case CRLF:
			return "\r\n";
		case LF:
			return "\n";
		default:
            break;
        }
		// Not reached for either constant. A null argument makes the switch throw
		// NullPointerException.
		return "";
	}
}
