/*
 * Levels of XML detail, such as attributes and namespaces, kept in JSON.
 */
package com.daltenex.ltxmllib21;

public enum JsonRoundTrip
{
    None,

    Basic,

    Full;
}
