/*
 * Declares an empty public class in the stream package, with no members.
 */
package com.brivenex.doctor.stream;

public class Downstream {

}
