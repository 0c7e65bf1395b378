/*
 * Declares the callbacks for a stream of JSON parse events, one per token: document start and end,
 * object and array boundaries, member names and scalar values, with numbers passed as their text,
 * and each callback may throw LtException or IOException.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;

import java.io.IOException;

interface JsonEventHandler
{
	void readStartDocument() throws LtException, IOException;
	void readEndDocument() throws LtException, IOException;
	void readName(String value) throws LtException, IOException;
	void readString(String value) throws LtException, IOException;
	void readNumber(String value) throws LtException, IOException;
	void readStartObject() throws LtException, IOException;
	void readEndObject() throws LtException, IOException;
	void readStartArray() throws LtException, IOException;
	void readEndArray() throws LtException, IOException;
	void readBool(boolean value) throws LtException, IOException;
	void readNull() throws LtException, IOException;
}
