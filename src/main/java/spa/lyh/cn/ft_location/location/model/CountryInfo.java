/*
 * Immutable pair of a country name and a city name, set once in the constructor and only read
 * afterwards.
 */
package spa.lyh.cn.ft_location.location.model;

public class CountryInfo {
    private final String country;
    private final String city;

    public CountryInfo(String country, String city) {
        this.country = country;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }
}
