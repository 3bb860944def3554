/*
 * Declares an empty final class with no members.
 */
package com.fenbelia.mygfp.app.common;

public final class EmptyModelStub {
}
