/*
 * Provides a program entry point whose main method is empty, so running it does nothing.
 */
package com.pelrarex.util;

public class LoggerTest {
	public static void main(String[] args) 
	{
	}
}
