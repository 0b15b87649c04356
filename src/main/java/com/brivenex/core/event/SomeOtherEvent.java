/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.brivenex.core.event;

public class SomeOtherEvent {
}
