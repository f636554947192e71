/*
 * Server answer for the country list: an error flag and the countries.
 */
package net.calvolia.ayeela.data;

import java.util.List;

public class ResponseCountries {
    private boolean error;
    private List<Country> countries;

    public boolean isError() {
        return error;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
