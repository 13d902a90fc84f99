// Minimal local Parse Server for tests. All settings can be overridden by env vars.
const { ParseServer } = require('parse-server');

const port = Number(process.env.PARSE_PORT || 1337);
const mountPath = process.env.PARSE_MOUNT || '/1';

ParseServer.startApp({
  appId: process.env.PARSE_APP_ID || 'YOUR_PARSE_APPLICATION_ID',
  clientKey: process.env.PARSE_CLIENT_KEY || 'YOUR_PARSE_CLIENT_KEY',
  masterKey: process.env.PARSE_MASTER_KEY || 'test-master-key',
  databaseURI: process.env.PARSE_DATABASE_URI || 'postgres://postgres@127.0.0.1:55432/parse',
  port,
  host: '127.0.0.1',
  mountPath,
  serverURL: `http://localhost:${port}${mountPath}`,
  allowClientClassCreation: true, // false by default in parse-server 9.10.0; the app creates classes (e.g. UserEmails) with the client key
  logLevel: process.env.PARSE_LOG_LEVEL || 'info',
}).then(() => {
  console.log(`parse-server ready on http://localhost:${port}${mountPath}`);
}).catch((e) => {
  console.error('parse-server failed to start', e);
  process.exit(1);
});
