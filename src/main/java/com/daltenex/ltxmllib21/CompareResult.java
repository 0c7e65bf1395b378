package com.daltenex.ltxmllib21;

/**
 * The result of a comparison of entities
 *
 *
 */
public enum CompareResult
{
    /**
     * The entitirs are equal
     */
    EQUAL,
    /**
     * LHS is less than RHS
     */
    LESS_THAN,
    /**
     * LHS is greater than RHS
     */
    GREATER_THAN,
    /**
     * The result cannot be determined
     */
    INDETERMINATE
};
