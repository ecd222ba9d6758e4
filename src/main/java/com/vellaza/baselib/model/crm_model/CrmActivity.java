package com.vellaza.baselib.model.crm_model;

import com.google.b.a.a_2;
import com.google.b.a.c_2;

public class CrmActivity {

   @c_2(a = "id")
   @a_2
   private Integer id;
   @c_2(a = "identifier")
   @a_2
   private String identifier;
   @c_2(a = "system_generated")
   @a_2
   private Boolean systemGenerated;
   @c_2(a = "name")
   @a_2
   private String name;

   public CrmActivity() {
   }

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
