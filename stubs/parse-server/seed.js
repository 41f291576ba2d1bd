// Loads demo-data.json into the running stand-in, replacing objects of the same objectId, and makes
// sure every class the app writes exists (the server lets no client create a class).
// A string "Class:objectId" in the data stands for a pointer.
const config = require('./config.json');

const headers = {
  'X-Parse-Application-Id': config.appId,
  'X-Parse-Master-Key': config.masterKey,
  'Content-Type': 'application/json',
};

function pointer(value) {
  const match = /^(_?[A-Z]\w*):(\w+)$/.exec(value);
  return match ? { __type: 'Pointer', className: match[1], objectId: match[2] } : value;
}

function path(className) {
  return className === '_User' ? '/users' : `/classes/${className}`;
}

async function call(method, route, body) {
  const response = await fetch(config.serverURL + route, { method, headers, body: body && JSON.stringify(body) });
  return { ok: response.ok, json: await response.json() };
}

async function main() {
  for (const className of ['UserAnswer']) {
    await call('POST', `/schemas/${className}`, { className });
  }
  for (const { className, ...fields } of require('./demo-data.json')) {
    const body = {};
    for (const [key, value] of Object.entries(fields)) {
      body[key] = Array.isArray(value) ? value.map(pointer) : key === 'objectId' ? value : pointer(value);
    }
    await call('DELETE', `${path(className)}/${fields.objectId}`);
    const created = await call('POST', path(className), body);
    if (!created.ok) {
      throw new Error(`${className} ${fields.objectId}: ${JSON.stringify(created.json)}`);
    }
  }
  console.log('Demo data loaded.');
}

main().catch((error) => {
  console.error(error.message);
  process.exit(1);
});
