// Stand-in for com.rilixtech.Country (the country-code picker's country): only used as a field type.
package com.rilixtech;

public class Country {
}
