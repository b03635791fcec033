/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.cylania.strigoosetupapp

class CaptImage
