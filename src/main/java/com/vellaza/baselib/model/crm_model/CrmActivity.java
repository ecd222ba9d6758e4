/*
 * Describes one activity type as the server sends it: a numeric id, an identifier string, a flag
 * for system-generated entries and a display name.
 */
package com.vellaza.baselib.model.crm_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CrmActivity {

   @SerializedName("id")
   @Expose
   private Integer id;
   @SerializedName("identifier")
   @Expose
   private String identifier;
   /**
    * Boxed, so it is null rather than false when system_generated is absent; test it with
    * Boolean.TRUE.equals or an explicit null check.
    */
   @SerializedName("system_generated")
   @Expose
   private Boolean systemGenerated;
   @SerializedName("name")
   @Expose
   private String name;

   public CrmActivity() {
   }

   /**
    * Fills all four fields directly. Gson itself calls the no-argument constructor and sets the
    * fields by reflection.
    */
   public CrmActivity(Integer id, String identifier, Boolean systemGenerated, String name) {
      this.id = id;
      this.identifier = identifier;
      this.systemGenerated = systemGenerated;
      this.name = name;
   }

   public Integer getId() {
      return id;
   }

   public void setId(Integer id) {
      this.id = id;
   }

   public String getIdentifier() {
      return identifier;
   }

   public void setIdentifier(String identifier) {
      this.identifier = identifier;
   }

   public Boolean getSystemGenerated() {
      return systemGenerated;
   }

   public void setSystemGenerated(Boolean systemGenerated) {
      this.systemGenerated = systemGenerated;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }
}
