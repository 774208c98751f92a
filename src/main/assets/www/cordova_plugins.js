// 原生插件在 res/xml/config.xml 中登记，页面直接以 cordova.exec 调用，这里没有 JS 模块
cordova.define('cordova/plugin_list', function (require, exports, module) {
    module.exports = [];
    module.exports.metadata = {};
});
