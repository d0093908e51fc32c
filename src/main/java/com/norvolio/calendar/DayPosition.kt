/*
 * Four singleton background states that a calendar day cell can have.
 */
package com.norvolio.calendar

sealed class DayPosition {
   object Selected : DayPosition()
   object Inside : DayPosition()
   object Outside : DayPosition()
   object Hidden : DayPosition()
}
