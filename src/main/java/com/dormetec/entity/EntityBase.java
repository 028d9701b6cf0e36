/*
 * Common Serializable root of the entities, with serialVersionUID fixed at 1.
 */
package com.dormetec.entity;

import java.io.Serializable;

public class EntityBase implements Serializable {

	private static final long serialVersionUID = 1L;
}
