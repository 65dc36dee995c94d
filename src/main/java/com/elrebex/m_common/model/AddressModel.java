/*
 * Serializable location holder whose equality depends only on addressDesc.
 */
package com.elrebex.m_common.model;

import java.io.Serializable;

public class AddressModel implements Serializable{
    public double latitude;
    public double longitude;
    public String addressDesc;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AddressModel that = (AddressModel) o;

        // Coordinates are ignored here, so two models at different points with the same
        // description are equal, and two null descriptions also match.
        return addressDesc != null ? addressDesc.equals(that.addressDesc) : that.addressDesc == null;
    }
}
