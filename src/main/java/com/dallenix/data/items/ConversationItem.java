/*
 * Declares an empty type with no fields or behaviour.
 */
package com.dallenix.data.items;

public class ConversationItem {
}
