// core-service: the shared JS service of the app's pages, bundled copy; an update in dist/ replaces it.
service.register(SERVICE_NAME, {
  create: function (id, env, config) {
    return { instance: { nativeData: config.nativeData } };
  },
  refresh: function () {},
  destroy: function () {}
});
