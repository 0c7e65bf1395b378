/*
 * Sits in front of an optional downstream JsonEventHandler, updating a stack of path entries on
 * each structural event and then forwarding the event unchanged, so getPath can report where the
 * current token lies, such as "$.items[0].id". Scalar events are only forwarded. readStartDocument
 * must come first, because it creates the stack the other events use.
 */
package com.daltenex.ltxmllib21;

import com.daltenex.ltxmllib21.exceptions.LtException;

import java.io.IOException;
import java.util.Stack;

final class JsonPathTracker implements PathProvider, JsonEventHandler
{
	private JsonEventHandler handler;
	
	final void setHandler(JsonEventHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * Innermost entry on top; the outermost object or array never gets an entry, because pushes on
	 * start events only happen on a non-empty stack.
	 */
	private Stack<PathEntry> stack;

	@Override
	public final void readBool(boolean value)
			throws LtException,
			IOException
	{
		if(handler != null)
		{
			handler.readBool(value);
		}
	}

	@Override
	public final void readEndArray()
			throws LtException,
			IOException
	{
		//pop entries up to and including the innermost array
		while((stack.size() != 0) && (stack.pop().kind != JsonTokenType.ARRAY));
		if(handler != null)
		{
			handler.readEndArray();
		}
	}
	
	@Override
	public final void readEndDocument()
			throws LtException,
			IOException
	{
		if(handler != null)
		{
			handler.readEndDocument();
		}
	}
	
	/**
	 * Pops any member name left above the object and then the object itself: [ARRAY a, OBJECT
	 * a[0], NAME b] becomes [ARRAY a], ready for the next element; at the outermost level this
	 * empties the stack.
	 */
	@Override
	public final void readEndObject()
			throws LtException,
			IOException
	{
		
		while((stack.size() != 0) && (stack.pop().kind != JsonTokenType.OBJECT));
		if(handler != null)
		{
			handler.readEndObject();
		}
	}

	@Override
	public final void readName(String value)
			throws LtException,
			IOException
	{
		// Replaces the previous sibling's name, so in {"x":1,"y":2} the path at y is $.y, not
		// $.x.y.
		if((stack.size() > 0) && (stack.peek().kind == JsonTokenType.NAME))
		{
			stack.pop();
		}
		stack.push(new PathEntry(value, JsonTokenType.NAME));
		if(handler != null)
		{
			handler.readName(value);
		}
	}

	@Override
	public final void readNull()
			throws LtException,
			IOException
	{
		if(handler != null)
		{
			handler.readNull();
		}		
	}

	@Override
	public final void readNumber(String value)
			throws LtException,
			IOException
	{
		if(handler != null)
		{
			handler.readNumber(value);
		}		
	}

	@Override
	public final void readStartArray()
			throws LtException,
			IOException
	{
		// A named array takes over the name entry, so the name is held only once; an array
		// directly inside an array gets an empty name.
		if(stack.size() > 0)
		{
			String arrayName = "";
			//if we are in a name, we come straight in here...
			if(stack.peek().kind == JsonTokenType.NAME)
			{
				//its a named array
				arrayName = stack.pop().name;
			}
			stack.push(new PathEntry(arrayName, JsonTokenType.ARRAY));
		}
		if(handler != null)
		{
			handler.readStartArray();
		}
	}
	
	@Override
	public final void readStartDocument()
			throws LtException,
			IOException
	{
		stack = new Stack<PathEntry>();
		if(handler != null)
		{
			handler.readStartDocument();
		}
	}
	
	@Override
	public final void readStartObject()
			throws LtException,
			IOException
	{
		if(stack.size() > 0)
		{
			PathEntry pe = new PathEntry("", JsonTokenType.OBJECT);
			PathEntry peTop;
			
			// Only objects advance an array's index, from -1, so they become a[0], a[1]; scalar
			// and nested-array elements do not count.
			if(stack.peek().kind == JsonTokenType.NAME)
			{
				pe.name = stack.pop().name;
			}
			else if(stack.peek().kind == JsonTokenType.ARRAY)
			{
				peTop = stack.pop();
				peTop.kind = JsonTokenType.ARRAY;
				peTop.index += 1;
				stack.push(peTop);
				pe.name = peTop.name + "[" + peTop.index + "]";
			}
			stack.push(pe);
		}
		if(handler != null)
		{
			handler.readStartObject();
		}
	}

	@Override
	public final void readString(String value)
			throws LtException,
			IOException
	{
		if(handler != null)
		{
			handler.readString(value);
		}
	}

	@Override
	public final String getPath()
	{
		// Array entries add no segment, since objects inside them already carry the name and
		// index.
		StringBuilder result = new StringBuilder("$");
		PathEntry[] peColl = new PathEntry[stack.size()];
		stack.toArray(peColl);
		for(int i = 0; i < peColl.length;i++)
		{
			if(peColl[i].kind != JsonTokenType.ARRAY)
			{
				result.append('.');
				result.append(peColl[i].name);
			}
		}
		return result.toString();
	}

	private final class PathEntry
	{
		PathEntry(String name, int kind)
		{
			this.name = name;
			this.kind = kind;
			index = -1;
		}
			
		String name;
		int index;
		int kind;
	}
	
	
}
