/*
 * Declares the PdfApi class, which has no members.
 */
package com.brivenex.doctor.api;

public class PdfApi {}
