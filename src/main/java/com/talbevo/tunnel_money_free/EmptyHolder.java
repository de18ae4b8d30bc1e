/*
 * Declares an empty package-private class with no declared fields or methods.
 */
package com.talbevo.tunnel_money_free;

class EmptyHolder {
}
