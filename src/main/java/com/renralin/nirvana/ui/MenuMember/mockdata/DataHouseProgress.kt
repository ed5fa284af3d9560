/*
 * Declares a singleton object with no members or state.
 */
package com.renralin.nirvana.ui.MenuMember.mockdata

object DataHouseProgress {
}
