/*
 * Holds the name, email and text of one user feedback entry.
 */
package com.syridor.coreslight.model;

/**
 * 用户反馈
 */
public class Feedback {

	public String name;

	public String email;

	public String content;
}
