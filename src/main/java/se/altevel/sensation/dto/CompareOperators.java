/*
 * Declares no constants, so values() returns an empty array and a variable of this type can hold
 * only null.
 */
package se.altevel.sensation.dto;

public enum CompareOperators
{
}
