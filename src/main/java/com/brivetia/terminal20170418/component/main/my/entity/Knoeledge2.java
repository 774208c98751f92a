package com.brivetia.terminal20170418.component.main.my.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 知维资料列表（/knowledge/api/v1/material/list）的返回
 */
public class Knoeledge2 implements Serializable {

    private List<MaterialsBean> materials = new ArrayList<>();

    public List<MaterialsBean> getMaterials() {
        return materials;
    }

    public void setMaterials(List<MaterialsBean> materials) {
        this.materials = materials;
    }

    /**
     * 一条资料
     */
    public static class MaterialsBean implements Serializable {

        private Basic basic;
        private User createUser;
        private List<Attach> attachs;

        public Basic getBasic() {
            return basic;
        }

        public void setBasic(Basic basic) {
            this.basic = basic;
        }

        public User getCreateUser() {
            return createUser;
        }

        public void setCreateUser(User createUser) {
            this.createUser = createUser;
        }

        public List<Attach> getAttachs() {
            return attachs;
        }

        public void setAttachs(List<Attach> attachs) {
            this.attachs = attachs;
        }
    }
}
