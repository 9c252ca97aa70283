package spa.lyh.cn.ft_location.location.model;

/** A location: latitude/longitude 0 when unknown, country info null when unknown. */
public class LocateInfo {
    public double latitude;
    public double longitude;
    private CountryInfo countryInfo;

    public CountryInfo getCountryInfo() {
        return countryInfo;
    }

    public void setCountryInfo(CountryInfo countryInfo) {
        this.countryInfo = countryInfo;
    }
}
