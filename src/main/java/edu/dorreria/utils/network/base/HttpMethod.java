/*
 * Lists the two request methods, Get and Post.
 */
package edu.dorreria.utils.network.base;

public enum HttpMethod {
    Get, Post
}
