<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="dsp" uri="/dsp" %>
<%-- The address book of the logged-in profile: lists its addresses and adds, updates and deletes them. --%>
<dsp:importbean bean="/atg/userprofiling/Profile"/>
<dsp:importbean bean="/atg/userprofiling/ProfileFormHandler"/>
<dsp:importbean bean="/atg/userprofiling/address/AddressBook"/>
<dsp:importbean bean="/atg/userprofiling/address/AddressBookFormHandler"/>
<html><head><title>Address book</title></head><body>
<h1>Address book of <dsp:valueof bean="Profile.login">nobody</dsp:valueof></h1>
<dsp:form action="index.jsp" method="post">
  Login: <dsp:input bean="ProfileFormHandler.value.login" type="text"/>
  Password: <dsp:input bean="ProfileFormHandler.value.password" type="password"/>
  <dsp:input bean="ProfileFormHandler.loginSuccessURL" type="hidden" value="index.jsp"/>
  <dsp:input bean="ProfileFormHandler.login" type="submit" value="Log in"/>
</dsp:form>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" bean="AddressBookFormHandler.formExceptions"/>
  <dsp:oparam name="output"><p class="error"><dsp:valueof param="element.message"/></p></dsp:oparam>
</dsp:droplet>
<dsp:droplet name="/atg/dynamo/droplet/ForEach">
  <dsp:param name="array" bean="AddressBook.addressMetaInfos"/>
  <dsp:oparam name="output">
    <p class="address" id="<dsp:valueof param="key"/>"><dsp:valueof param="key"/>
      [<dsp:valueof param="element.nicknames"/>]:
      <dsp:valueof param="element.address.address1"/>, <dsp:valueof param="element.address.postalCode"/>
      <dsp:valueof param="element.address.city"/></p>
  </dsp:oparam>
  <dsp:oparam name="empty"><p>No addresses.</p></dsp:oparam>
</dsp:droplet>
<h2>Add</h2>
<dsp:form action="index.jsp" method="post">
  Nickname: <dsp:input bean="AddressBookFormHandler.addressMetaInfo.params.nickname" type="text" value=""/>
  Street: <dsp:input bean="AddressBookFormHandler.addressMetaInfo.address.address1" type="text" value=""/>
  Postal code: <dsp:input bean="AddressBookFormHandler.addressMetaInfo.address.postalCode" type="text" value=""/>
  City: <dsp:input bean="AddressBookFormHandler.addressMetaInfo.address.city" type="text" value=""/>
  <dsp:input bean="AddressBookFormHandler.successURL" type="hidden" value="index.jsp"/>
  <dsp:input bean="AddressBookFormHandler.addAddress" type="submit" value="Add"/>
</dsp:form>
<h2>Update or delete</h2>
<dsp:form action="index.jsp" method="post">
  Address id: <dsp:input bean="AddressBookFormHandler.addressId" type="text"/>
  Street: <dsp:input bean="AddressBookFormHandler.addressMetaInfo.address.address1" type="text" value=""/>
  City: <dsp:input bean="AddressBookFormHandler.addressMetaInfo.address.city" type="text" value=""/>
  <dsp:input bean="AddressBookFormHandler.successURL" type="hidden" value="index.jsp"/>
  <dsp:input bean="AddressBookFormHandler.updateAddress" type="submit" value="Update"/>
  <dsp:input bean="AddressBookFormHandler.deleteAddress" type="submit" value="Delete"/>
</dsp:form>
</body></html>
