package com.landerel.gala;

/**
 * Declares no members, so it defines no attribute IDs.
 */
final class attr {
}
