package com.elrebex.m_model.model;

/**
 * Answer to a request for an SMS code: the id the code is checked against.
 */
public class ValidateCodeModel {
    public long validateId;
}
