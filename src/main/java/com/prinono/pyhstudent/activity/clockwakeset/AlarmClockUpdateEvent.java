/*
 * Declares no fields or methods; an instance carries nothing but its type.
 */
package com.prinono.pyhstudent.activity.clockwakeset;

public class AlarmClockUpdateEvent {
}
