/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package com.norretia.collectcard.event;

public class UpdateMineEvent {
}
