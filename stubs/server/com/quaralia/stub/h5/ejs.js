// 页面调用原生：prompt("EpointJSBridge://接口名:回调端口/方法名?JSON参数")，原生回调 JSBridge.onComplete(端口, {code, msg, result})
var JSBridge = {
    port: 0,
    callbacks: {},
    call: function (api, method, params, cb) {
        var port = String(++this.port);
        this.callbacks[port] = cb;
        prompt('EpointJSBridge://' + api + ':' + port + '/' + method + '?' + JSON.stringify(params));
    },
    onComplete: function (port, res) {
        var cb = this.callbacks[port];
        if (cb) {
            cb(res);
        }
    }
};

// 本页同目录下文件的完整地址
function here(name) {
    return location.href.substring(0, location.href.lastIndexOf('/') + 1) + name;
}

// 在页面上显示原生的应答
function show(id, res) {
    document.getElementById(id).textContent = JSON.stringify(res);
}
