/*
 * Declares an empty configuration class with no members or behavior.
 */
package com.veldevex.bullhorn.config

class AppConfiguration
