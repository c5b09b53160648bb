// Stand-in for yiguo's adressselectorlib (not served): an entry an AddressSelector lists.
package com.yiguo.adressselectorlib;

public interface CityInterface {

    String getCityName();
}
