/*
 * Abstract base whose final toString prefixes "Entity: " to a reflection dump of the object's
 * fields.
 */
package com.brivenex.core.model;

import com.brivenex.core.base.Lemon;

import org.apache.commons.lang3.builder.ToStringBuilder;

public abstract class BaseEntity extends Lemon
{

    @Override
    public final String toString() {
        return "Entity: " + ToStringBuilder.reflectionToString(this);
    }


}
