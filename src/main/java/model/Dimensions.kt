package model

/**
 * A home-screen widget's size in dp, stored per widget id.
 */
data class Dimensions(val width: Int, val height: Int)
