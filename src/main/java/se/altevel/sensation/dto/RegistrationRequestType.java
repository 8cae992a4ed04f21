/*
 * Names four registration actions; Gson writes each constant by its name, for example
 * DeleteAndClear, and reordering them changes only their ordinal values.
 */
package se.altevel.sensation.dto;

public enum RegistrationRequestType
{
            New,
            Update,
            Delete,
            DeleteAndClear,
}
