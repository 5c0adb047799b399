/*
 * Takes no arguments, so every instance carries the same message.
 */
package com.galmevio.shifu.exceptions

class UserNotFoundException : Exception("User not found")
