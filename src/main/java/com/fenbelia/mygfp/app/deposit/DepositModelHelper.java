/*
 * Declares an empty final helper class with no members.
 */
package com.fenbelia.mygfp.app.deposit;

public final class DepositModelHelper {
}
